/*
 * Shows a page in an AgentWeb view: ARouter fills title, uri and type from the intent, binds
 * builds the web view and loads uri, and the lifecycle and key callbacks forward to AgentWeb.
 */
package com.melvimex.user.views

import android.view.KeyEvent
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.user.R
import com.just.agentweb.AgentWeb

@Route(path = UserRouter.ACTIVITY_COMMON_WEBVIEW)
class CommonWebViewActivity : BaseActivity() {
    @JvmField
    var title: String? = null

    @JvmField
    var uri: String? = null

    @JvmField
    var type: Int = 0

    /**
     * Set only in binds; the lifecycle and key overrides read it, so any of them running before
     * binds would throw UninitializedPropertyAccessException.
     */
    private lateinit var mAgentWeb: AgentWeb
    override val layoutId: Int
        get() = R.layout.activity_common_web_view


    override fun binds() {
        ARouter.getInstance().inject(this)
        setAppTitle(title ?: "")
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.parentview),
                LinearLayout.LayoutParams(-1, -1)
            )
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .get()
        // Types 0 and 1 treat uri as a URL, type 2 treats it as raw HTML text with no base URL,
        // and any other value loads nothing.
        when (type) {
            0, 1 -> mAgentWeb.webCreator.webView.loadUrl(uri)
            2 -> mAgentWeb.webCreator.webView.loadDataWithBaseURL(
                null,
                uri,
                "text/html",
                "utf-8",
                null
            )
        }

    }


    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()

    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume();
        super.onResume()

    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    /**
     * Keys that AgentWeb handles are consumed here; the rest fall through to the default activity
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
