/*
 * Adapts the key-case web API callbacks into lambdas. The fetched key list goes to onKeyInfo, and
 * a 200 unlock response calls unlockSuccess. A non-200 result from fetching keys or from unlocking
 * reports a ServiceError through unlockFailed.
 */
package com.melvimex.lock.call.listener

import com.melvimex.base.http.Errors
import com.sipphone.sdk.access.KeyInfo
import com.sipphone.sdk.access.WebKeyCaseApi
import com.sipphone.sdk.access.WebReponse

class LinphoneKeyCaseListener(val onKeyInfo:(List<KeyInfo>?) -> Unit,val unlockSuccess:() -> Unit,val unlockFailed: (Throwable) -> Unit) : WebKeyCaseApi.onKeyCaseListener {
    override fun onKeyCaseFinish(keyInfos: MutableList<KeyInfo>?) {
        onKeyInfo.invoke(keyInfos)
    }

    override fun onPreKeyCase() {

    }

    override fun onPostKeyCase(reponse: WebReponse?) {
        // A null response does not equal 200, so it takes the failure branch.
        if (reponse?.statusCode == 200){

        }else{
            unlockFailed.invoke(Errors.ServiceError("获取钥匙包失败"))
        }
    }

    override fun onPreUnlock() {

    }

    override fun onPostUnlock(reponse: WebReponse?) {
        if (reponse?.statusCode == 200){
            unlockSuccess.invoke()
        }else{
            unlockFailed.invoke(Errors.ServiceError("开锁失败"))
        }
    }

}
