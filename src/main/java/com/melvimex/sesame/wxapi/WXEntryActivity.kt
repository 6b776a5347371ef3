/*
 * Receives WeChat SDK callbacks through IWXAPI.handleIntent, which routes the intent to onReq or
 * onResp. The activity shows nothing: it finishes after each callback, or at once when
 * handleIntent cannot process the intent. It is open so the payment entry can reuse this intent
 * handling.
 */
package com.melvimex.sesame.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.PayService
import com.melvimex.comm.entity.WechatParams
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat returns here after a login (SendAuth) or a share; a login result goes to PayService.loginCallback.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate before any intent is handled.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WechatParams.APPID)
        // false means the intent could not be handled, so the activity closes without a callback.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the latest intent before it is handled.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    /**
     * Requests coming from WeChat are not acted on.
     */
    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Only a login response is forwarded; share results just finish.
        if (resp is SendAuth.Resp) {
            // The call is skipped when no PayService is registered, and the result is then
            // dropped.
            ARouter.getInstance().navigation(PayService::class.java)?.loginCallback(resp.errCode, resp.code)
        }
        finish()
    }
}
