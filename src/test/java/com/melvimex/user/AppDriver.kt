package com.melvimex.user

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.comm.manager.UserManager
import com.melvimex.stubserver.StubServer
import com.melvimex.user.views.LoginActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Drives the app as its user does, against the stand-in server: screens open through ARouter. */
object AppDriver {

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The stand-in server with its seed data, and ARouter on this test's Application. */
    fun start() {
        StubServer.start()
        StubServer.reset()
        // ARouter keeps the first test's Application and providers: let it start over on this one.
        for (cls in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            cls.getDeclaredField("hasInit").apply { isAccessible = true }.set(null, false)
        }
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
        ARouter.init(app)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until [done] holds (background answers land there). */
    fun waitUntil(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The screen the app started last, created as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T {
        idle()
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("no screen was started")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    fun <T : Activity> open(path: String, extras: Postcard.() -> Unit = {}): T {
        ARouter.getInstance().build(path).apply(extras).navigation()
        return next()
    }

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /** A tap; taps on one view closer than 500 ms are dropped by the app (clicksThrottleFirst). */
    fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    fun View.tap() {
        Thread.sleep(510)
        performClick()
        idle()
    }

    /** A drag on a pull-to-refresh layout: down (positive) refreshes, up loads more. */
    fun View.pull(dy: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 1000f, 0))
        onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, 1000f + dy, 0))
        idle()
    }

    fun confirmDialog() {
        idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Signs in on the login screen with phone and password, as US-05 does. */
    fun signIn(phone: String = "13800000001", pass: String = "123456"): UserInfo {
        val login = open<LoginActivity>("/user/login")
        login.type(R.id.tvUsername, phone)
        login.type(R.id.tvPassword, pass)
        login.tap(R.id.mBtnSignIn)
        waitUntil("the login screen to close") { login.isFinishing }
        return UserManager.INSTANCE
    }
}
