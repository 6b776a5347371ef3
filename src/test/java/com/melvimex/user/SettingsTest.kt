/*
 * Robolectric tests for the settings screen, the about page, feedback and the web-page screen,
 * driven through AppDriver with StubServer as the back end. setUp signs in first, so settings show
 * the stub user with id 10001 and phone 13800000001. Server-side effects are checked by reading
 * that user's fields in StubServer.state(), such as _payPass and _cancelled. Toasts are read
 * through lastToast after a waitUntil, because the actions finish asynchronously. Web views are
 * located by searching the view tree, since the page adds them inside a container.
 */
package com.melvimex.user

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvimex.comm.manager.UserManager
import com.melvimex.stubserver.StubServer
import com.melvimex.user.AppDriver.confirmDialog
import com.melvimex.user.AppDriver.lastToast
import com.melvimex.user.AppDriver.next
import com.melvimex.user.AppDriver.open
import com.melvimex.user.AppDriver.signIn
import com.melvimex.user.AppDriver.tap
import com.melvimex.user.AppDriver.type
import com.melvimex.user.AppDriver.waitUntil
import com.melvimex.user.views.AboutActivity
import com.melvimex.user.views.CommonWebViewActivity
import com.melvimex.user.views.FeedbackActivity
import com.melvimex.user.views.LoginActivity
import com.melvimex.user.views.PwdResetActivity
import com.melvimex.user.views.SetupActivity
import com.melvimex.user.views.ZhuxiaoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Settings (pay password, cache, log out, cancel the account), about, feedback, web pages. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before fun setUp() {
        AppDriver.start()
        signIn()
    }

    /**
     * A new settings screen is built for each call, so tests do not share its state.
     */
    private fun settings() = Robolectric.buildActivity(SetupActivity::class.java).setup().get()

    @Test fun payPassword_isSetWithTheOwnPhone() {
        val setup = settings()
        setup.tap(R.id.tv_reset_pay_pwd)
        val reset = next<PwdResetActivity>()
        // The reset screen fills in the signed-in phone and disables the field, so a code can only
        // go to the user's own number.
        assertEquals("13800000001", reset.findViewById<TextView>(R.id.tvUsername).text.toString())
        assertFalse(reset.findViewById<TextView>(R.id.tvUsername).isEnabled)
        reset.tap(R.id.tv_send_verification_code)
        // The stub server records each SMS code it sends, and the test types that code back in.
        waitUntil("the SMS code") { StubServer.lastSmsCode("13800000001") != null }
        reset.type(R.id.tv_code, StubServer.lastSmsCode("13800000001")!!)
        reset.type(R.id.tvPassword, "654321")
        reset.tap(R.id.btn_confirm)
        waitUntil("the new pay password") { reset.isFinishing }
        assertEquals("654321", StubServer.state().byId("users", 10001).get("_payPass").asString)
        // Robolectric does not return results by itself. The reset screen's result intent is
        // handed to the settings screen under the request that started it, which triggers the 修改成功
        // toast.
        shadowOf(setup).receiveResult(shadowOf(setup).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(reset).resultIntent)
        assertEquals("修改成功", lastToast())
    }

    @Test fun cache_isCleared() {
        // Puts 4096 bytes in the cache before the screen is built, so the size it computes on
        // creation is not 0.00B.
        File(AppDriver.app.cacheDir, "old.bin").writeBytes(ByteArray(4096))
        val setup = settings()
        assertNotEquals("0.00B", setup.findViewById<TextView>(R.id.tv_disk_cache).text.toString())
        setup.tap(R.id.ll_disk)
        // Clearing asks first, so nothing is deleted until the dialog is confirmed.
        confirmDialog()
        waitUntil("the cache to be gone") { lastToast() == "清除完毕" }
        assertFalse(File(AppDriver.app.cacheDir, "old.bin").exists())
    }

    @Test fun cancelAccount_removesIt() {
        settings().tap(R.id.ll_zhuxiao)
        val zhuxiao = next<ZhuxiaoActivity>()
        assertEquals("绑定手机号：13800000001", zhuxiao.findViewById<TextView>(R.id.tv_phone).text)
        zhuxiao.tap(R.id.btn_zhuxiao)
        confirmDialog()
        // Cancelling happens in two observable steps: the server marks the user _cancelled, then
        // the app logs out and closes the screen.
        waitUntil("the account to be cancelled") { StubServer.state().byId("users", 10001).get("_cancelled")?.asBoolean == true }
        waitUntil("the logout") { zhuxiao.isFinishing && !UserManager.isLogin() }
        // Signing in again with the old credentials must now be refused as an unknown account.
        val login = open<LoginActivity>("/user/login")
        login.type(R.id.tvUsername, "13800000001")
        login.type(R.id.tvPassword, "123456")
        login.tap(R.id.mBtnSignIn)
        waitUntil("the refusal") { lastToast() == "账号不存在，请先注册" }
    }

    @Test fun about_feedbackAndAgreements() {
        val about = open<AboutActivity>("/user/about")
        assertEquals("版本 v1.0", about.findViewById<TextView>(R.id.tv_version_no).text)
        about.tap(R.id.tv_protect)
        val page = next<CommonWebViewActivity>()
        assertEquals("隐私政策", page.findViewById<TextView>(R.id.tv_title).text)
        // The privacy page's web view is nested inside parentview, so it is found by searching the
        // tree.
        val web = page.findViewById<LinearLayout>(R.id.parentview).let { findWebView(it) }
        // The agreement is a bundled asset loaded by file URL, not fetched from the server.
        assertEquals("file:///android_asset/protect.html", shadowOf(web).lastLoadedUrl)

        about.tap(R.id.ll_feedback)
        val feedback = next<FeedbackActivity>()
        feedback.type(R.id.text, "门禁有时开得慢")
        // The first submit has no contact details, so it only shows the contact hint and does not
        // finish.
        feedback.tap(R.id.up)
        assertEquals("QQ、邮箱、手机号等联系方式", lastToast())
        feedback.type(R.id.tel, "13800000001")
        feedback.tap(R.id.up)
        waitUntil("the thanks") { feedback.isFinishing }
        assertEquals("感谢您的反馈,我们会更加努力", lastToast())
    }

    @Test fun webPage_showsHtmlText() {
        val page = open<CommonWebViewActivity>("/user/webview") {
            // With type 2, the uri extra carries HTML markup and is loaded as data instead of as
            // an address.
            withString("title", "公告").withString("uri", "<p>停水通知</p>").withInt("type", 2)
        }
        val web = findWebView(page.findViewById(R.id.parentview))
        assertEquals("<p>停水通知</p>", shadowOf(web).lastLoadDataWithBaseURL.data)
    }

    /**
     * Depth-first search for the first WebView. Because runCatching takes an inline lambda, its
     * return leaves findWebView with the match. A subtree with no WebView throws from error(), and
     * runCatching swallows that so the search goes on with the next sibling.
     */
    private fun findWebView(group: android.view.ViewGroup): WebView {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is WebView) return child
            if (child is android.view.ViewGroup) runCatching { return findWebView(child) }
        }
        error("no web view")
    }
}
