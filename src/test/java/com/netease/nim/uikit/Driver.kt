/*
 * Lets UI tests act as the user: boot the app, sign in, create the screens the app starts as real
 * activities, tap and find views, and read chat history from the IM cloud. Waiting goes through
 * waitUntil, which runs the main thread until a condition holds, so server replies and posted work
 * land before the next step. Screens are created in two ways. next takes the app's next started
 * intent, while nextFrom takes a startActivityForResult made by one activity and also removes that
 * intent from the app-wide list. Every call needs start first, and most flows also need signIn.
 */
package com.netease.nim.uikit

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.community.CommunityDriver
import com.melvimex.comm.widget.pwd.GridPasswordView
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nim.uikit.common.media.VideoFullScreenActivity
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Drives the app as its user does, against the stand-in server and the IM cloud stand-in. */
object Driver {
    /**
     * The running application, cast to BaseApplication so tests can reach its app-wide view model
     * provider through getAppViewModelProvider.
     */
    val app get() = RuntimeEnvironment.getApplication() as com.melvimex.base.BaseApplication

    /** A fresh IM cloud and server (seed data) for the app as SSApplication started it; call first in each test. */
    fun start() = com.melvimex.sesame.AppDriver.boot()

    /**
     * Tests call this after actions whose effects are posted, such as LiveData postValue or a
     * returned result, before they read the views.
     */
    fun idle() = CommunityDriver.idle()

    /** Runs the main thread until [done] holds (server answers land there; the app's delays pass). */
    fun waitUntil(what: String, timeoutMs: Long = 10000, done: () -> Boolean) = CommunityDriver.waitUntil(what, timeoutMs, done)

    /** What a password login leaves behind (the user part's login screen). */
    fun signIn(phone: String = "13800000001", pass: String = "123456"): UserInfo = CommunityDriver.signIn(phone, pass)

    /**
     * The screen the app starts next, created as the system would. ARouter runs its interceptors
     * (comm's LoginInterceptor) on its own thread and only then starts the screen on the main thread.
     */
    fun <T : Activity> next(): T = start(nextIntent())

    /** What the app starts next (for screens of other parts, checked without starting them). */
    fun nextIntent(): Intent = CommunityDriver.nextIntent()

    /**
     * Loads the class named by the intent's component and runs Robolectric's setup (create, start,
     * resume, visible); an intent without an explicit component fails at the !!.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** The activity [from] started last (startActivityForResult), created; its request code in [code]. */
    fun <T : Activity> nextFrom(from: Activity, code: IntArray = IntArray(1)): T {
        // Kept outside the lambda because waitUntil calls the lambda repeatedly and the value is
        // read after the wait.
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitUntil("a screen to start") {
            started = shadowOf(from).nextStartedActivityForResult
            // Activity.startActivity goes through startActivityForResult with code -1, so plain
            // starts also show up in this queue; they are popped and skipped until a real request
            // appears.
            while (started != null && started!!.requestCode < 0) started = shadowOf(from).nextStartedActivityForResult // plain starts
            started != null
        }
        // Pops one intent at a time from the app-wide list until it reaches the one equal to this
        // start (filterEquals) or the list runs out, so the list no longer holds this start or
        // anything queued before it.
        while (shadowOf(app).nextStartedActivity?.filterEquals(started!!.intent) == false) Unit // the app-wide list too
        // Returned through the array because the function's return value is the activity; callers
        // pass their own IntArray(1) to read the code.
        code[0] = started!!.requestCode
        return start(started!!.intent)
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    fun returnResult(from: Activity, code: Int, finished: Activity) {
        val s = shadowOf(finished)
        // Passes the finished screen's result code and data to from's onActivityResult through
        // Robolectric; idle then lets from react, for example by adding a chat row.
        shadowOf(from).receiveResult(Intent().setComponent(finished.componentName), s.resultCode, s.resultIntent)
        idle()
    }

    fun chatWith(sessionId: String, team: Boolean = false): BaseMessageActivity {
        // Empties the app-wide record of started activities first, so what it holds afterwards
        // comes only from the session start below.
        shadowOf(app).clearNextStartedActivities()
        if (team) NimUIKit.startTeamSession(app, sessionId) else NimUIKit.startP2PSession(app, sessionId)
        return next()
    }

    /** A "+" action of the chat screen, by its title. */
    fun BaseMessageActivity.action(title: String) {
        // Opens the "+" panel; actions are matched by their visible title, and first throws if no
        // TextView in the panel shows it.
        findViewById<View>(R.id.nim_message_more).performClick()
        views<TextView>(findViewById(R.id.nim_message_actions)).first { it.text == title }.performClick()
        idle()
    }

    /** The video player's long press, then its operation [item]. */
    fun VideoFullScreenActivity.operation(item: String) {
        // Sends a single ACTION_DOWN with no UP; the long press fires while waitUntil runs the
        // main thread, and the operations dialog showing is the sign that it did.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        waitUntil("the operations") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = views<ListView>(ShadowDialog.getLatestDialog().window!!.decorView).first()
        // Index of the adapter item equal to item; first throws NoSuchElementException when the
        // dialog lacks that operation.
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it) == item }
        list.performItemClick(null, at, at.toLong())
        idle()
    }

    /** The chat list's rows (each row's item view). */
    fun BaseMessageActivity.rows(): List<View> {
        idle()
        val list = findViewById<ViewGroup>(R.id.nim_message_list)
        // A list attaches row views only once it is measured and laid out. Width is exactly 1080
        // px and height at most 20000 px, so only rows inside that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    inline fun <reified T : View> views(root: View): List<T> = views(root, T::class.java)

    /**
     * Depth-first, root before its children and children in index order, so first() gives the
     * match nearest the top of the tree; hidden views are included.
     */
    fun <T : View> views(root: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(root)) listOf(cls.cast(root)!!) else emptyList()) +
            (if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), cls) } else emptyList())

    /** The first view of type T on the screen (popups included: they sit on the decor view). */
    inline fun <reified T : View> Activity.find(): T = views<T>(window.decorView).first()

    /**
     * True when any view of type T sits under the decor view, popups included; the wait loops use
     * it to poll for dialogs.
     */
    inline fun <reified T : View> Activity.has(): Boolean = views<T>(window.decorView).isNotEmpty()

    /**
     * Only each TextView's own visibility is checked, so text inside a hidden parent is still
     * listed; buttons and check boxes are TextViews and count too.
     */
    fun View.texts(): List<String> = views<TextView>(this).filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    /** A tap; taps on one view closer than 500 ms are dropped by the app (clicksThrottleFirst). */
    fun View.tap() = CommunityDriver.run { tap() }

    fun Activity.tap(id: Int) = CommunityDriver.run { tap(id) }

    /** Types the six digits into the pay dialog's password grid. */
    fun Activity.payPassword(pwd: String) {
        // Lets the dialog finish showing first; the grid's first child, an EditText, then gets all
        // six digits at once.
        idle()
        (find<GridPasswordView>().getChildAt(0) as EditText).setText(pwd)
    }

    fun lastToast(): String? = CommunityDriver.lastToast()

    /** Messages of the session as [account] sees them, newest last. */
    fun history(account: String, sessionId: String, type: SessionTypeEnum = SessionTypeEnum.P2P): List<IMMessage> {
        // Set by whichever callback runs; both failure paths store an empty list, so the wait
        // below ends instead of timing out.
        var got: List<IMMessage>? = null
        NimCloud.get().actAs(account) {
            // Queries as account, starting from an empty anchor message stamped Long.MAX_VALUE and
            // going toward older messages, at most 100 of them. The last argument asks for
            // ascending order, hence newest last; anything older than those 100 is left out.
            NIMClient.getService(MsgService::class.java).queryMessageListEx(
                MessageBuilder.createEmptyMessage(sessionId, type, Long.MAX_VALUE), QueryDirectionEnum.QUERY_OLD, 100, true
            ).setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(param: List<IMMessage>) { got = param }
                override fun onFailed(code: Int) { got = emptyList() }
                override fun onException(exception: Throwable) { got = emptyList() }
            })
        }
        // The callback arrives on the main thread, so the list exists only after this wait, and
        // got!! holds once it returns normally.
        waitUntil("the history") { got != null }
        return got!!
    }

}
