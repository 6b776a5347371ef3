/*
 * Robolectric tests of the community feed, post details, likes, comments, deleting, publishing and
 * like notices, checked on screen and in the StubServer's state. Before each test the driver
 * starts and the user signs in. post(id) opens a post by route and waits until its content has
 * loaded, so the post tests start from a filled screen. The notice tests sign in again as a second
 * account and read the view model's state to tell when a page load has ended.
 */
package com.melvimex.community

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.list.getRecyclerView
import com.melvimex.base.loadsir.core.LoadLayout
import com.melvimex.stubserver.StubServer
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.CommunityDriver.confirmDialog
import com.melvimex.community.CommunityDriver.dialog
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.next
import com.melvimex.community.CommunityDriver.nextFrom
import com.melvimex.community.CommunityDriver.type
import com.melvimex.community.CommunityDriver.views
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.CommunityDriver.pull
import com.melvimex.community.CommunityDriver.rows
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.community.views.activity.DynamicInfoActivity
import com.melvimex.community.views.activity.DynamicListActivity
import com.melvimex.community.views.activity.DynamicNoticeActivity
import com.melvimex.community.views.activity.DynamicPublishActivity
import com.melvimex.community.viewmodels.CommunityHomeViewModel
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The community feed, a post's detail, likes, comments, deleting, publishing, notices. */
@RunWith(RobolectricTestRunner::class)
class FeedTest {

    @Before fun setUp() {
        CommunityDriver.start()
        signIn()
    }

    /** The feed lists the posts, newest first; a tap opens the post with its comments. */
    @Test fun feed_listsPostsAndOpensOneWithItsComments() {
        val feed = open<DynamicListActivity>(CommunityRouter.ACTIVITY_DYNAMIC_LIST)
        val list = feed.findViewById<RecyclerView>(R.id.recyclerView)
        // The stub server holds two posts.
        waitUntil("the feed") { list.adapter!!.itemCount == 2 }
        val rows = list.rows()
        assertTrue(rows[0].texts().contains("有人一起拼团买大米吗？"))
        // rows[1] is the older post; its text is checked again on the detail screen.
        rows[1].tap()
        // nextFrom takes the activity that was started from the feed.
        val info = nextFrom<DynamicInfoActivity>(feed)
        assertEquals("今天小区的樱花开了，大家有空去看看", info.findViewById<TextView>(R.id.tv_content).text.toString())
        val comments = info.findViewById<RecyclerView>(R.id.rv_comment)
        waitUntil("the comments") { comments.rows().any { it.texts().contains("好美！") } }
    }

    private fun post(id: Long): DynamicInfoActivity {
        val info = open<DynamicInfoActivity>(CommunityRouter.ACTIVITY_DYNAMIC_INFO) { withLong("id", id) }
        // The content field is empty until the post arrives, so an empty field means the post has
        // not loaded yet.
        waitUntil("the post") { info.findViewById<TextView>(R.id.tv_content).text.isNotEmpty() }
        return info
    }

    private fun DynamicInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A post opened by its id shows itself; a tap on the heart likes it once. */
    @Test fun postByRoute_showsItAndALikeCounts() {
        val info = post(2)
        assertEquals("有人一起拼团买大米吗？", info.text(R.id.tv_content))
        assertEquals("赞 0", info.text(R.id.tv_good_num))
        info.tap(R.id.animation_view)
        waitUntil("the like") { info.text(R.id.tv_good_num) == "赞 1" }
        // The second tap must not add another like: the server's likes array stays at size 1.
        info.tap(R.id.animation_view)
        assertEquals(1, StubServer.state().byId("posts", 2)!!.getAsJsonArray("likes").size())
    }

    /** A comment typed into the bottom input is posted and listed under the post. */
    @Test fun comment_isPostedAndListed() {
        val info = post(2)
        info.tap(R.id.fab_comment)
        // The input exists only after the tap, so the decor view is searched until a view with
        // et_input appears.
        waitUntil("the input") { views<EditText>(info.window.decorView).any { it.id == R.id.et_input } }
        val input = views<EditText>(info.window.decorView).first { it.id == R.id.et_input }
        input.setText("我也要")
        // The IME send action posts the comment.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val comments = info.findViewById<RecyclerView>(R.id.rv_comment)
        waitUntil("the comment") { comments.rows().any { it.texts().contains("我也要") } }
        waitUntil("the count") { info.text(R.id.tv_comment_num) == "评论 1" }
    }

    /** The author deletes the post from the menu after confirming; the screen closes with OK. */
    @Test fun ownPost_deletedAfterConfirming() {
        val info = post(2)
        shadowOf(info).clickMenuItem(R.id.item_more)
        dialog().getRecyclerView().rows()[0].performClick()
        confirmDialog()
        waitUntil("the screen to close") { info.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        // The server marks the post with _deleted rather than removing the record.
        assertTrue(StubServer.state().byId("posts", 2)!!.has("_deleted"))
    }

    /** A text post is published and the screen closes; an empty one is refused. */
    @Test fun publish_postsTheTextOrSaysWhy() {
        val publish = open<DynamicPublishActivity>(CommunityRouter.ACTIVITY_DYNAMIC_PUBLISH)
        // Publishing empty text is refused with a toast and the screen stays open.
        publish.tap(R.id.btn_publish)
        assertEquals("请输入需要发布的内容", CommunityDriver.lastToast())
        publish.type(R.id.et_content, "周末一起打球")
        publish.tap(R.id.btn_publish)
        waitUntil("the screen to close") { publish.isFinishing }
        // The newest post record's cmt field holds the published text.
        assertEquals("周末一起打球", StubServer.state().last("posts")["cmt"].asString)
    }

    /** The author sees who liked the post; a tap opens the post (type is the notice kind). */
    @Test fun likeNotices_listedAndOpenThePost() {
        // The second account is the author whose post was liked, so the notices are addressed to
        // it.
        signIn("13800000002", "abcdef")
        val notices = open<DynamicNoticeActivity>(CommunityRouter.ACTIVITY_DYNAMIC_NOTICE) { withInt("type", 0) }
        val list = notices.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the notices") { list.adapter!!.itemCount == 1 }
        val row = list.rows()[0]
        assertTrue(row.texts().containsAll(listOf("张三", "赞了你的帖子")))
        row.performClick()
        val info = next<DynamicInfoActivity>()
        assertEquals("今天小区的樱花开了，大家有空去看看", info.text(R.id.tv_content))
    }

    /** A next page with no notices in it keeps the notices shown. */
    @Test fun likeNotices_anEmptyNextPageKeepsTheList() {
        // Nine notices for post 1 are added, from 10001 to 10002 with type 0; dte grows with i, so
        // each timestamp is distinct.
        for (i in 1..9) StubServer.state().add("postNotices", com.google.gson.JsonObject().apply {
            addProperty("uid", 10001); addProperty("to", 10002); addProperty("tpe", 0); addProperty("pid", 1); addProperty("cmt", ""); addProperty("dte", 1765705000 + i)
        })
        signIn("13800000002", "abcdef")
        val notices = open<DynamicNoticeActivity>(CommunityRouter.ACTIVITY_DYNAMIC_NOTICE) { withInt("type", 0) }
        val list = notices.findViewById<RecyclerView>(R.id.recyclerView)
        // One existing notice plus the nine added makes 10, a full first page, so a next page is
        // asked for, and that page is empty.
        waitUntil("the first page") { list.adapter!!.itemCount == 10 }
        list.scrollToPosition(9)
        CommunityDriver.idle()
        val refresh = notices.findViewById<View>(R.id.refreshLayout)
        refresh.pull(-600f)
        // The state comes from the activity's own CommunityHomeViewModel; blockingFirst reads the
        // current state on each poll.
        val states = ViewModelProvider(notices).get(CommunityHomeViewModel::class.java).observeViewState()
        waitUntil("the second page") { states.blockingFirst().let { !it.loading && it.page == 3 } }
        CommunityDriver.idle()
        // The empty page must neither clear nor shrink the 10 rows.
        assertEquals(10, list.adapter!!.itemCount)
        // No LoadSir callback (such as an empty or error page) may cover the list, and the refresh
        // layout stays visible.
        assertEquals(null to View.VISIBLE, (refresh.parent as LoadLayout).currentCallback to refresh.visibility)
    }
}
