/*
 * Test helpers for the user module that open screens through ARouter, create the activity the app
 * started as the system would, and poll the main looper until an awaited state holds. Navigation
 * and creation are separate steps. The app only queues an Intent; started() waits for it; next()
 * builds its activity with an ActivityController and keeps the controller so that close() can
 * later pause, stop and destroy it. Sign-in and WeChat answers are built from these steps, and
 * view actions are passed on to CommunityDriver.
 */
package com.melvimex.user

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.community.CommunityDriver
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.comm.manager.UserManager
import com.melvimex.lock.call.SipServiceManager
import com.sipphone.sdk.SipCoreManager
import com.melvimex.stubserver.StubServer
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.melvimex.user.views.LoginActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Drives the app as its user does, against the stand-in server: screens open through ARouter. */
object AppDriver {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The stand-in server with its seed data, and what a new process would not have kept. */
    fun start() {
        com.melvimex.sesame.AppDriver.boot()
        // what a new process would not have kept: the signed-in user, the intercom
        UserManager::class.java.declaredFields.first { it.type == UserInfo::class.java }.apply { isAccessible = true }.set(null, null)
        // Clears the SipServiceManager singleton, then runs SipCoreManager's static destroy, both
        // by reflection.
        SipServiceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SipCoreManager::class.java.getDeclaredMethod("destroy").apply { isAccessible = true }.invoke(null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until [done] holds (background answers land there). */
    fun waitUntil(what: String, timeoutMs: Long = 20000, done: () -> Boolean) {
        // The deadline is in wall-clock time. With the 20000 ms default and 20 ms sleeps, done is
        // checked at most about a thousand times.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Idling first runs what background threads posted to the main looper, so done sees
            // their effects.
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        // The latest toast goes into the failure message, so a refusal shown as a toast is visible
        // when a wait fails.
        fail("timed out waiting for $what (last message: ${ShadowToast.getTextOfLatestToast()})")
    }

    /** What the app started last (ARouter runs its interceptors on a worker thread first). */
    fun started(): Intent {
        // Peeking leaves the intent queued; the next line takes and removes it.
        waitUntil("a screen to be started") { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** The screen the app started last, created as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T {
        val intent = started()
        // The intent's component class is loaded by name. setup() then runs the activity through
        // create, start and resume with that intent.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /**
     * Maps each activity that next() created to its controller. Activities built any other way
     * have no entry, and for them close() only idles.
     */
    private val controllers = java.util.WeakHashMap<Activity, org.robolectric.android.controller.ActivityController<out Activity>>()

    /** The system ends a finished screen (named so: Activity has a hidden destroy()). */
    fun Activity.close() {
        controllers.remove(this)?.pause()?.stop()?.destroy()
        idle()
    }

    fun <T : Activity> open(path: String, extras: Postcard.() -> Unit = {}): T {
        // navigation() only starts the intent; next() then waits for it and creates the activity.
        ARouter.getInstance().build(path).apply(extras).navigation()
        return next()
    }

    fun Activity.type(id: Int, text: String) = CommunityDriver.run { type(id, text) }

    /** A tap; taps on one view closer than 500 ms are dropped by the app (clicksThrottleFirst). */
    fun Activity.tap(id: Int) = CommunityDriver.run { tap(id) }

    fun View.tap() = CommunityDriver.run { tap() }

    fun View.pull(dy: Float) = CommunityDriver.run { pull(dy) }

    fun confirmDialog() = CommunityDriver.confirmDialog()

    fun lastToast(): String? = CommunityDriver.lastToast()

    /** What the WeChat app hands back after the user agreed: its answer reaches WXEntryActivity. */
    fun wechatAgrees(openid: String) {
        val bundle = Bundle()
        // The auth code comes from StubServer for the given openid, so it is one that the server
        // itself issued for that account.
        SendAuth.Resp().apply { errCode = 0; code = StubServer.wechatAuthCode(openid) }.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = "com.melvimex.sesame.wxapi.WXEntryActivity"
            this.bundle = bundle
        })
        // Creates the WXEntryActivity that the send started, so it handles the response.
        next<Activity>()
    }

    /** Signs in on the login screen with phone and password, as the password login does. */
    fun signIn(phone: String = "13800000001", pass: String = "123456"): UserInfo {
        val login = open<LoginActivity>("/user/login")
        login.type(R.id.tvUsername, phone)
        login.type(R.id.tvPassword, pass)
        login.tap(R.id.mBtnSignIn)
        // The screen finishes only after the server accepts the login, so this is polled.
        waitUntil("the login screen to close") { login.isFinishing }
        // Destroyed through its controller, so the finished login screen does not stay resumed
        // into the next step.
        login.close()
        return UserManager.INSTANCE
    }
}
