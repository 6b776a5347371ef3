/*
 * Reuses the parent's WeChat intent handling but replaces onResp, so this entry forwards only
 * payment results and never reports a login.
 */
package com.melvimex.sesame.wxapi

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.PayService
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat returns here after a payment; its errCode (0 paid, -2 cancelled, else failed) goes to PayService.wxCallBack.
 */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp?) {
        // Other response types, or a null response, finish without any callback.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ARouter.getInstance().navigation(PayService::class.java)?.wxCallBack(resp.errCode)
        }
        finish()
    }
}
