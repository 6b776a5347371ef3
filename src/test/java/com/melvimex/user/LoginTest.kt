/*
 * Tests of the login screen's password, SMS-code and register forms and of the screens they lead
 * to. Each test starts from AppDriver.start, so no user or intercom state carries over. Forms are
 * reached as LoginFragments by their position in the fragment manager. SMS codes are read back
 * from StubServer after the send button is tapped, so the code-based flows run end to end. Each
 * flow waits for its screen to finish, then checks UserManager.INSTANCE or signs in again with the
 * new credentials to prove the server kept them.
 */
package com.melvimex.user

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.melvimex.comm.manager.UserManager
import com.melvimex.stubserver.StubServer
import com.melvimex.user.AppDriver.close
import com.melvimex.user.AppDriver.wechatAgrees
import com.melvimex.user.AppDriver.lastToast
import com.melvimex.user.AppDriver.next
import com.melvimex.user.AppDriver.open
import com.melvimex.user.AppDriver.signIn
import com.melvimex.user.AppDriver.tap
import com.melvimex.user.AppDriver.type
import com.melvimex.user.AppDriver.waitUntil
import com.melvimex.user.views.BindAccountActivity
import com.melvimex.user.views.LoginActivity
import com.melvimex.user.views.LoginFragment
import com.melvimex.user.views.PwdResetActivity
import com.melvimex.sesame.views.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Logging in by password, SMS code and WeChat, registering, binding, resetting the password. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before fun setUp() = AppDriver.start()

    /**
     * Positions as the tests below use them: 0 holds the password form and register link, 1 the
     * SMS-code login, 2 the register form. Several forms share field ids, so lookups stay inside
     * one form's view.
     */
    private fun LoginActivity.form(tab: Int): View = supportFragmentManager.fragments.filterIsInstance<LoginFragment>()[tab].requireView()

    /**
     * Sets text within one form's view, unlike the activity-wide type, so a matching id in another
     * form is not hit.
     */
    private fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun View.sendCode(phone: String): String {
        type(R.id.tvUsername, phone)
        findViewById<View>(R.id.tv_send_verification_code).tap()
        waitUntil("the SMS code") { StubServer.lastSmsCode(phone) != null }
        // The disabled button shows the app got the send answer and began its countdown, not only
        // that the server issued a code.
        waitUntil("the countdown") { !findViewById<View>(R.id.tv_send_verification_code).isEnabled }
        return StubServer.lastSmsCode(phone)!!
    }

    @Test fun passwordLogin_signsInOrSaysWhy() {
        val login = open<LoginActivity>("/user/login")
        login.type(R.id.tvUsername, "13800000001")
        // With the password still empty, the login is refused before any request, so the toast is
        // checked at once.
        login.tap(R.id.mBtnSignIn)
        assertEquals("用户名或密码不能为空", lastToast())
        login.type(R.id.tvPassword, "wrong1")
        login.tap(R.id.mBtnSignIn)
        // A wrong password needs the server's answer, so this toast is awaited rather than read at
        // once.
        waitUntil("the refusal") { lastToast() == "账号或密码错误" }
        assertFalse(login.isFinishing)

        // signIn opens a fresh login screen of its own and fills in the seed account's password.
        val user = signIn()
        assertEquals("张三", user.name)
        assertTrue(UserManager.isLogin())
    }

    @Test fun codeLogin_withTheSmsCode() {
        val login = open<LoginActivity>("/user/login")
        val form = login.form(1)
        // The code login form is filled here; the sent code is read back from the server.
        val code = form.sendCode("13800000002")
        form.type(R.id.tv_code, code)
        form.findViewById<View>(R.id.mBtnSignIn).tap()
        waitUntil("the login screen to close") { login.isFinishing }
        assertEquals("李四", UserManager.INSTANCE.name)
    }

    @Test fun register_keepsTheTypedPassword() {
        val login = open<LoginActivity>("/user/login")
        login.form(0).findViewById<View>(R.id.tv_register_account).tap()
        // The register link shows the register container on the same activity rather than starting
        // a new screen.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.fl_container_register).visibility)
        val form = login.form(2)
        form.type(R.id.tvPassword, "secret9")
        form.type(R.id.tv_code, form.sendCode("13900000009"))
        form.findViewById<View>(R.id.mBtnSignIn).tap()
        waitUntil("the new account") { login.isFinishing }
        // A successful registration finishes the login screen and stores the new phone as the
        // current user.
        assertEquals("13900000009", UserManager.INSTANCE.phone)

        // the password typed when registering signs in later
        assertEquals("13900000009", signIn("13900000009", "secret9").phone)
    }

    /** From a fresh start (the main screen's tabs follow the user the login screen posts): a new WeChat account binds a phone; a bound one signs in. */
    @Test fun wechatLogin_newOneIsBound_boundAccountSignsIn() {
        com.melvimex.sesame.AppDriver.main()
        val login = open<LoginActivity>("/user/login")
        login.tap(R.id.iv_login_wechat)
        wechatAgrees("wx-openid-new")
        // Peeking leaves the bind screen's intent queued, so next() below can create it.
        waitUntil("the bind screen") { shadowOf(AppDriver.app).peekNextStartedActivity()?.component?.className == BindAccountActivity::class.java.name }
        val bindScreen = next<BindAccountActivity>()
        val bind = bindScreen.window.decorView
        bind.type(R.id.tvPassword, "wxpass1")
        bind.type(R.id.tv_code, bind.sendCode("13900000008"))
        bind.findViewById<View>(R.id.mBtnSignIn).tap()
        waitUntil("the bound account") { bindScreen.isFinishing }
        assertEquals("13900000008", UserManager.INSTANCE.phone)
        assertEquals("新微信用户", UserManager.INSTANCE.wxNick)
        // After binding, the app goes on to start MainActivity.
        assertEquals(MainActivity::class.java.name, AppDriver.started().component!!.className)
        // The first login screen is closed before the second round, which opens a new one.
        login.close()

        val again = open<LoginActivity>("/user/login")
        again.tap(R.id.iv_login_wechat)
        // An openid already tied to an existing account, so no bind screen comes up and the login
        // screen finishes directly.
        wechatAgrees("wx-openid-lisi")
        waitUntil("李四 to be signed in") { again.isFinishing }
        assertEquals("李四", UserManager.INSTANCE.name)
    }

    @Test fun forgottenPassword_isReset() {
        val login = open<LoginActivity>("/user/login")
        login.tap(R.id.tv_forget_pwd)
        val reset = next<PwdResetActivity>()
        reset.type(R.id.tvPassword, "newpass1")
        reset.type(R.id.tv_code, reset.window.decorView.sendCode("13800000001"))
        reset.tap(R.id.btn_confirm)
        waitUntil("the reset to finish") { reset.isFinishing }
        // The reset screen's result is handed back to the login screen by hand, as the system
        // would deliver it. The success toast comes from the login screen's handling of that
        // result.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(reset).resultIntent)
        assertEquals("修改成功", lastToast())
        // Only the new password is used here, showing that the server now holds it.
        assertEquals("张三", signIn("13800000001", "newpass1").name)
    }
}
