/*
 * Test helper object that drives the app's screens under Robolectric, calls StubServer over HTTP
 * and reaches the IM cloud through NimCloud. Most helpers end by idling the main looper, because
 * clicks, server answers and router results arrive as posted main-thread work. waitUntil adds
 * polling for work that finishes on other threads. Screens arrive through nextIntent, which reads
 * the application's started-activity queue, and start, which builds the named activity; open and
 * next chain the two. View lookups go through views, a depth-first search used by texts,
 * tapInDialog and action.
 */
package com.melvimex.community

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.repository.UserInfoRepository
import com.melvimex.stubserver.StubServer
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.tencent.mmkv.MMKV
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Drives the app as its user does, against the stand-in server and the IM cloud stand-in. */
object CommunityDriver {
    /**
     * The Robolectric application; its shadow holds the queue of started activities that
     * nextIntent reads.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** A fresh IM cloud and server (seed data) for the app as SSApplication started it; call first in each test. */
    fun start() = com.melvimex.sesame.AppDriver.boot()

    /**
     * Runs everything already queued on the main looper at the current simulated time, without
     * advancing the clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until [done] holds (server answers land there; the app's delays pass). */
    fun waitUntil(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        // The deadline is in wall-clock time. Each pass costs at least 20 ms of real time, so the
        // default allows at most about 500 passes, or about 25 s of simulated time.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The condition is checked only after each slice runs, so results posted during that
            // slice count.
            if (done()) return
            // The real sleep lets OkHttp and other background threads finish work whose results
            // are then posted to the main looper.
            Thread.sleep(20)
        }
        // Reached only once the deadline passes; fail throws an AssertionError naming what was
        // awaited.
        fail("timed out waiting for $what")
    }

    fun post(path: String, vararg form: Pair<String, String>): JsonObject {
        // Sends the pairs as a URL-encoded form in the given order; a repeated key is sent twice.
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        // Runs synchronously on the calling thread with a new OkHttpClient, not the app's client;
        // path is appended to StubServer.baseUrl() as it stands.
        val answer = OkHttpClient().newCall(Request.Builder().url(StubServer.baseUrl() + path).post(body).build()).execute()
        // Throws if the answer has no body or is not a JSON object.
        return JsonParser.parseString(answer.body!!.string()).asJsonObject
    }

    /**
     * What a password login leaves behind (the user part's login screen): the stored sign-in, the
     * profile in UserManager, and the IM login with the same uid and token.
     */
    fun signIn(phone: String = "13800000001", pass: String = "123456"): UserInfo {
        // The data object of the password login supplies the uid and token that every later step
        // uses.
        val access = post("user/login_pass.php", "phone" to phone, "pass" to pass, "client" to "android")["data"].asJsonObject
        val uid = access["id"].asLong
        val token = access["token"].asString
        // The profile fetched with that uid and token gets the login token copied onto it, so
        // UserManager holds a profile whose token matches the stored one.
        val user = Gson().fromJson(post("user/info_get.php", "uid" to "$uid", "token" to token)["data"], UserInfo::class.java)
        user.token = token
        // Stores the sign-in in the default MMKV instance, from which the app's repository reads
        // it.
        UserInfoRepository.getInstance(MMKV.defaultMMKV()).apply { this.uid = uid; this.token = token }
        UserManager.doLogin(user)
        // The IM account is the uid as a string, so uid 10001 logs in as "10001".
        NIMClient.getService(AuthService::class.java).login(LoginInfo("$uid", token))
        NimUIKit.loginSuccess("$uid")
        // Runs the callbacks that the IM login and UserManager posted, so the signed-in state is
        // visible when this returns.
        idle()
        return user
    }

    /** What the app starts next (ARouter runs its interceptors off the main thread first). */
    fun nextIntent(): Intent {
        var intent: Intent? = null
        // Each call consumes one intent from the application's queue; polling is needed because
        // ARouter may start the screen from another thread.
        waitUntil("a screen to start") { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The screen the app starts next, created. */
    fun <T : Activity> next(): T = start(nextIntent())

    /**
     * The started class is not compared with T, so a different class fails with ClassCastException
     * where the result is used as T. It also throws if the intent has no component. setup() takes
     * the activity through create, start and resume and makes it visible.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** A screen opened by its ARouter path, as the app's callers open it. */
    fun <T : Activity> open(path: String, extras: Postcard.() -> Unit = {}): T {
        // extras runs on the Postcard before navigation, so withString and similar calls land in
        // the started intent's extras.
        ARouter.getInstance().build(path).apply(extras).navigation()
        return next()
    }

    /** The activity [from] started last for a result, created. */
    fun <T : Activity> nextFrom(from: Activity): T {
        var intent: Intent? = null
        waitUntil("a screen to start") {
            // Each call consumes one entry of this screen's for-result queue.
            var next = shadowOf(from).nextStartedActivityForResult
            // plain starts, and system requests (no component, e.g. a permission asked for by the screen before)
            while (next != null && (next.requestCode < 0 || next.intent.component == null)) next = shadowOf(from).nextStartedActivityForResult
            // A null means the queue ran dry, so the wait polls again.
            intent = next?.intent; intent != null
        }
        // Drains the application's queue up to and including the matching intent, so a later
        // nextIntent does not return it again. The loop also stops once the queue is empty, since
        // null?.filterEquals gives null, which is not false.
        while (shadowOf(app).nextStartedActivity?.filterEquals(intent) == false) Unit // the app-wide list too
        return start(intent!!)
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    fun returnResult(from: Activity, finished: Activity) {
        val s = shadowOf(finished)
        // The request is identified by an intent carrying only the finished screen's component,
        // and it receives that screen's recorded result code and data.
        shadowOf(from).receiveResult(Intent().setComponent(finished.componentName), s.resultCode, s.resultIntent)
        idle()
    }

    /**
     * A reified shortcut, so callers can write views<TextView>(root).
     */
    inline fun <reified T : View> views(root: View): List<T> = views(root, T::class.java)

    /**
     * The search is depth-first, root before children and children in index order, so callers
     * using first { } get the earliest match in that order; a matching root that is also a
     * ViewGroup is both returned and searched.
     */
    fun <T : View> views(root: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(root)) listOf(cls.cast(root)!!) else emptyList()) +
            (if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), cls) } else emptyList())

    /**
     * Only shown views count: isShown is false when the view or any ancestor is not visible.
     */
    fun View.texts(): List<String> = views<TextView>(this).filter { it.isShown }.map { it.text.toString() }

    fun Activity.texts(): List<String> = window.decorView.texts()

    /** The rows a list shows, laid out so that each is bound. */
    fun RecyclerView.rows(): List<View> {
        // Idles first so that pending adapter updates are applied before layout.
        idle()
        // A fixed width of 1080 px and a height of up to 20000 px lay out every row that fits;
        // rows beyond that height are not children and are not returned.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 20000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Sets the text directly, without focus or key events, so only text watchers see the change.
     */
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /** A tap; taps on one view closer than 500 ms are dropped by the app (clicksThrottleFirst). */
    fun View.tap() {
        // A real sleep 10 ms past the 500 ms window, so back-to-back taps on the same view are
        // both delivered.
        Thread.sleep(510)
        performClick()
        idle()
    }

    fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    /** A drag on a pull-to-refresh layout: down (positive) refreshes, up loads more. */
    fun View.pull(dy: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        // All three events share the down time t and x = 100. The finger starts at y = 1000, and
        // both the move and the up sit at 1000 + dy, so pull(600f) ends at y = 1600.
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 1000f, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, 1000f + dy, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, 1000f + dy, 0))
        idle()
    }

    /** A chat screen of the UI kit, as the app opens it. */
    fun chat(sessionId: String, team: Boolean = true): BaseMessageActivity {
        // team chooses the team session starter and P2P is used otherwise, both with the
        // application as context.
        if (team) NimUIKit.startTeamSession(app, sessionId) else NimUIKit.startP2PSession(app, sessionId)
        return next()
    }

    /** The app from its start (after [signIn]): the main screen's 公社 tab. */
    fun communityTab(): View = with(com.melvimex.sesame.AppDriver) { main().tab(R.id.nav_community) }

    /** The 公社 tab's recent-chats list, its entries over the chats. */
    fun recentChats(tab: View = communityTab()): ListView = views<ListView>(tab).single()

    /** The row showing [text] (the [at]th of those), tapped once it shows. */
    fun ListView.tapRow(text: String = "", at: Int = 0) {
        // Matches on the item's toString, so the default empty text matches every row and at then
        // picks by position; the result is null while fewer than at + 1 rows match.
        fun row() = (0 until count).filter { getItemAtPosition(it).toString().contains(text) }.getOrNull(at)
        waitUntil("the row $text") { row() != null }
        // The row view comes fresh from the adapter, not from the list's children, and row() is
        // evaluated again, so it must still find the row.
        performItemClick(adapter.getView(row()!!, null, this), row()!!, 0)
        idle()
    }

    /** A text message [from] sends, as another user's phone would (the session then shows among the recent chats). */
    fun say(from: String, sessionId: String, text: String, type: SessionTypeEnum = SessionTypeEnum.P2P) = NimCloud.get().actAs(from) {
        // Sends under from's identity inside NimCloud.actAs; false is sendMessage's resend flag.
        NIMClient.getService(MsgService::class.java).sendMessage(MessageBuilder.createTextMessage(sessionId, type, text), false)
    }

    /** The chat screen's title-bar button, tapped. */
    fun BaseMessageActivity.titleButton() = findViewById<ViewGroup>(R.id.nim_message_buttons).getChildAt(0).tap()

    /** A "+" action of the chat screen, by its title. */
    fun BaseMessageActivity.action(title: String) {
        // Opens the more-actions panel first so the action views exist; first throws
        // NoSuchElementException when no action has exactly that title.
        findViewById<View>(R.id.nim_message_more).performClick()
        views<TextView>(findViewById(R.id.nim_message_actions)).first { it.text == title }.performClick()
        idle()
    }

    /** The view showing [text] in the latest dialog (any kind), tapped. */
    fun tapInDialog(text: String) {
        // Idles first so that the dialog just requested is shown before the search.
        idle()
        // Takes the earliest matching view in depth-first order and throws if none matches.
        views<TextView>(ShadowDialog.getLatestDialog().window!!.decorView).first { it.text.toString() == text }.performClick()
        idle()
    }

    /** The latest material dialog: its positive button, or the list item of [item]. */
    fun dialog(): MaterialDialog { idle(); return ShadowDialog.getLatestDialog() as MaterialDialog }

    fun confirmDialog() {
        // Clicks the view directly, without the 500 ms wait that tap uses.
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    /**
     * Null when no toast has been shown; only the latest toast is read, so a later toast hides an
     * earlier one.
     */
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** A session's messages in the IM cloud, oldest first, as the signed-in user sees them. */
    fun history(sessionId: String, type: SessionTypeEnum): List<IMMessage> {
        var messages: List<IMMessage>? = null
        // The query is anchored on an empty message of the session and returns at most 100
        // messages.
        NIMClient.getService(MsgService::class.java)
            .queryMessageListEx(MessageBuilder.createEmptyMessage(sessionId, type, 0), QueryDirectionEnum.QUERY_OLD, 100, true)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                // Every callback sets messages, so a failure ends the wait with an empty list
                // rather than a timeout.
                override fun onSuccess(result: List<IMMessage>?) { messages = result.orEmpty() }
                override fun onFailed(code: Int) { messages = emptyList() }
                override fun onException(exception: Throwable?) { messages = emptyList() }
            })
        waitUntil("the history") { messages != null }
        return messages!!
    }
}
