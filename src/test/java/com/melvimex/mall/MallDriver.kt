/*
 * Helpers the mall's Robolectric tests use to drive the app the way a user would. start() boots
 * the app stack through the sesame AppDriver and clears any signed-in user. open() navigates an
 * ARouter path, and next() builds whichever activity was started, from its intent. All waiting
 * goes through waitUntil, which idles the main looper in a loop, because ARouter and the HTTP
 * answers finish on other threads and post back. List and banner helpers force a fixed layout so
 * rows exist before they are read, and cartRow writes into the stub server's state before a screen
 * loads it.
 */
package com.melvimex.mall

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.melvimex.community.CommunityDriver
import com.melvimex.base.BaseApplication
import com.melvimex.base.viewmodel.SharedViewModel
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.widget.pwd.GridPasswordView
import com.melvimex.stubserver.StubServer
import com.netease.nimlib.cloud.NimCloud
import com.youth.banner.Banner
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives the mall as its user does, against the stand-in server: screens open through ARouter. */
object MallDriver {

    /**
     * Read from RuntimeEnvironment on each access rather than stored, so it always returns the
     * current test's application.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Each read asks BaseApplication's app-wide provider for the SharedViewModel; the cast fails
     * if the running application is not a BaseApplication.
     */
    val shared: SharedViewModel
        get() = (app as BaseApplication).getAppViewModelProvider(null).get(SharedViewModel::class.java)

    /** The stand-in server with its seed data; a fresh process: no signed-in user, a fresh IM cloud. */
    fun start() {
        // Resets the IM cloud, the stub server and ARouter first; see AppDriver.boot.
        com.melvimex.sesame.AppDriver.boot()
        // Reflection nulls the first static UserInfo field of UserManager, so a user signed in by
        // an earlier test in the same JVM does not carry over; first{} throws if UserManager has
        // no such field.
        UserManager::class.java.declaredFields.first { it.type == UserInfo::class.java }.apply { isAccessible = true }.set(null, null)
        // (UserInfoRepository stays: HttpClient, built once per process here, holds the first one.)
    }

    /**
     * Runs the tasks queued on the main looper that are due now.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until [done] holds (background answers land there). */
    fun waitUntil(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        // The deadline uses the wall clock because the awaited work runs on real threads, not on
        // the paused looper's clock.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Idling before the check delivers answers that were posted since the last poll; the
            // sleep then gives worker threads time before the next one.
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        // The failure names the awaited event and the last toast, to show what the app last told
        // the user.
        fail("timed out waiting for $what (last message: ${lastToast()})")
    }

    /** What the app started last (ARouter runs its interceptors on a worker thread first). */
    fun started(): Intent {
        // The wait only peeks, so it does not consume the intent; nextStartedActivity then removes
        // it, so two calls return two different starts.
        waitUntil("a screen to be started") { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** The screen the app asked for last: its class's simple name and the intent. */
    fun startedScreen(): Pair<String, Intent> = started().let { it.component!!.className.substringAfterLast('.') to it }

    /** What [from] started for a result next, plain starts skipped (ARouter may start it from a worker thread). */
    fun forResult(from: Activity): org.robolectric.shadows.ShadowActivity.IntentForResult {
        // Declared outside the lambda so the value from the last poll can be returned.
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitUntil("a screen to be started for a result") {
            started = shadowOf(from).nextStartedActivityForResult
            // Entries with a negative request code are plain starts; they are skipped until a
            // for-result start appears or none is left.
            while (started != null && started!!.requestCode < 0) started = shadowOf(from).nextStartedActivityForResult   // plain starts
            started != null
        }
        // Never null here: waitUntil returns only after the lambda saw a start, and otherwise it
        // fails the test.
        return started!!
    }

    /** The screen the app started last, created as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T {
        // Waits for the latest start and consumes it.
        val intent = started()
        // Builds the class named by the intent's component and runs it through setup(); the cast
        // is unchecked, so a wrong T fails at the caller's use.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /**
     * extras configures the Postcard before navigation, for example withInt("tab", 2).
     */
    fun <T : Activity> open(path: String, extras: Postcard.() -> Unit = {}): T {
        // Navigation without a context starts the screen from the application; next() waits until
        // the start has happened.
        ARouter.getInstance().build(path).apply(extras).navigation()
        return next()
    }

    fun Activity.type(id: Int, text: String) = CommunityDriver.run { type(id, text) }

    /**
     * Throws if the id is absent from this activity or is not a TextView.
     */
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A tap; taps on one view closer than 500 ms are dropped by the app (clicksThrottleFirst). */
    fun Activity.tap(id: Int) = CommunityDriver.run { tap(id) }

    fun View.tap() = CommunityDriver.run { tap() }

    fun View.pull(dy: Float) = CommunityDriver.run { pull(dy) }

    fun confirmDialog() = CommunityDriver.confirmDialog()

    fun lastToast(): String? = CommunityDriver.lastToast()

    /** On the pay screen: the balance, "pay", the pay password. */
    fun payFromBalance(pay: Activity, password: String = "123456") {
        pay.tap(R.id.selectYe)
        pay.tap(R.id.pay)
        // The password view is polled for under the activity's decor view until it is attached;
        // its first child is taken as the EditText that receives the password.
        waitUntil("the pay dialog") { pay.window.decorView.findViewById<GridPasswordView>(com.melvimex.comm.R.id.grid_pwd) != null }
        (pay.window.decorView.findViewById<GridPasswordView>(com.melvimex.comm.R.id.grid_pwd).getChildAt(0) as android.widget.EditText).setText(password)
    }

    /** Signs in on the login screen with phone and password. */
    fun signIn(phone: String = "13800000001", pass: String = "123456") = com.melvimex.user.AppDriver.signIn(phone, pass)

    /** Row [position] of a list, laid out as a tall screen would show it. */
    fun RecyclerView.row(position: Int): View {
        // A fixed 1080 x 20000 layout makes the list bind every row that fits, so a view holder
        // exists for position; a row beyond that height gives null, and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Zero when no adapter is set.
     */
    fun RecyclerView.count() = adapter?.itemCount ?: 0

    fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    /** A tap on banner page [position]. */
    fun Banner.tapPage(position: Int) {
        // The banner's first child is taken to be its ViewPager.
        val pager = getChildAt(0) as ViewPager
        // The page is selected first; after a 1080 x 400 layout, the child for position sits at
        // left = position * width, so position 1 is the child at left 1080.
        pager.currentItem = position
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 400)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == position * pager.width }.tap()
    }

    /**
     * The pager adapter's page count, or 0 without an adapter.
     */
    fun Banner.pages(): Int = (getChildAt(0) as ViewPager).adapter?.count ?: 0

    /** A row of the user's cart on the server, as an earlier session left it. */
    fun cartRow(pid: Int, cnt: Int, psfs: Int = 0, ztid: String = "") {
        // Builds one cart row with psfs defaulting to 0 and ztid, ztsj and thhm to empty strings.
        val row = JsonObject()
        row.addProperty("uid", 10001L); row.addProperty("pid", pid); row.addProperty("psfs", psfs); row.addProperty("ztid", ztid)
        row.addProperty("cnt", cnt); row.addProperty("ztsj", ""); row.addProperty("thhm", "")
        // Written straight into the stub server's "cart" table, so call it before opening the
        // screen that loads the cart.
        StubServer.state().add("cart", row)
    }
}
