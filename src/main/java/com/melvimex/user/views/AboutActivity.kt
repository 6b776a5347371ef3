/*
 * Builds the about screen: shows the app version and turns each row into a throttled click stream
 * that either navigates through ARouter or starts an upgrade check. Every subscription is tied to
 * scopeProvider through AutoDispose, so it is disposed with the activity's scope rather than kept
 * alive by the views. The service and protocol rows share one helper, so both open the same page.
 */
package com.melvimex.user.views

import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.comm.manager.UserManager
import com.melvimex.user.R
import com.tencent.bugly.beta.Beta
import com.uber.autodispose.AutoDispose

@Route(path = UserRouter.ACTIVITY_ABOUT)
class AboutActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_about

    override fun binds() {
        // The version is read from UserManager only when the screen is bound, so a later change
        // does not show until binds runs again.
        findViewById<TextView>(R.id.tv_version_no).text = "版本 v${UserManager.version}"
        findViewById<LinearLayout>(R.id.ll_feedback)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { ARouter.getInstance().build("/user/feed_back").navigation(this) }

        findViewById<TextView>(R.id.tv_service)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { toProtocol() }

        findViewById<TextView>(R.id.tv_protect)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                ARouter.getInstance()
                    .build("/user/webview")
                    .withString("title", "隐私政策")
                    .withString("uri", "file:///android_asset/protect.html")
                    .withInt("type", 1)
                    .navigation()
            }

        findViewById<LinearLayout>(R.id.ll_protocol)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { toProtocol() }

        findViewById<LinearLayout>(R.id.ll_check_update)
            .clicksThrottleFirst()
            .observeOn(RxSchedulers.ui)   // 确保在主线程执行
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { Beta.checkUpgrade() }

    }

    private fun toProtocol() {
        ARouter.getInstance()
            .build("/user/webview")
            .withString("title", "服务协议")
            .withString("uri", "file:///android_asset/service.html")
            .withInt("type", 1)
            .navigation()
    }
}
