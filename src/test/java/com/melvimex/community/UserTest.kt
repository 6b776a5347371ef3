/*
 * Covers another user's page: the profile fields, a friend request sent from it, and tabs that
 * count and page that user's posts. setUp starts CommunityDriver and signs in the default user;
 * page opens the screen for a user id. The request is checked on the receiving side through actAs,
 * and the posts through the tab counts and the published list's paging.
 */
package com.melvimex.community

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.input.getInputField
import com.google.android.material.tabs.TabLayout
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.CommunityDriver.confirmDialog
import com.melvimex.community.CommunityDriver.dialog
import com.melvimex.community.CommunityDriver.lastToast
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.CommunityDriver.post
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.pull
import com.melvimex.community.CommunityDriver.rows
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.community.views.activity.UserPageActivity
import com.melvimex.community.views.fragment.CommunityDynamicListFragment
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A user's page, the friend request from it, the user's posts. */
@RunWith(RobolectricTestRunner::class)
class UserTest {

    @Before fun setUp() {
        CommunityDriver.start()
        signIn()
    }

    /**
     * The id travels as a Long extra named user_id.
     */
    private fun page(id: Long) = open<UserPageActivity>(CommunityRouter.ACTIVITY_USER_PAGE) { withLong("user_id", id) }

    private fun UserPageActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Another user's page shows the profile; its button sends a friend request the other side gets. */
    @Test fun userPage_showsTheProfileAndSendsAFriendRequest() {
        val page = page(10002)
        waitUntil("the profile") { page.text(R.id.tv_name) == "李四" }
        assertEquals("芝麻号：SS10002", page.text(R.id.tv_no))
        page.findViewById<View>(R.id.fab).performClick()
        dialog().getInputField().setText("我是张三，邻居")
        confirmDialog()
        waitUntil("the request") { lastToast() == "已发送好友请求" }
        var pending = 0
        // actAs runs the query as the receiver, so the count is their unread friend requests,
        // exactly one.
        NimCloud.get().actAs("10002") {
            pending = NIMClient.getService(SystemMessageService::class.java).querySystemMessageUnreadCountByType(listOf(SystemMessageType.AddFriend))
        }
        assertEquals(1, pending)
    }

    /** The tabs count the user's published posts and those they took part in; pulling up loads the next page of the user's own. */
    @Test fun userTabs_countAndPageTheUsersPosts() {
        val token = post("user/login_pass.php", "phone" to "13800000002", "pass" to "abcdef")["data"].asJsonObject["token"].asString
        // Adds 11 posts as the other user, numbered 0 to 10 in their text; the published count of
        // 12 shows one post of theirs exists already.
        repeat(11) { post("lt/topic_add.php", "uid" to "10002", "token" to token, "tpe" to "1", "cmt" to "第${it}条") }
        val page = page(10002)
        val tabs = page.findViewById<TabLayout>(R.id.tablayout)
        fun count(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tv_tab_num).text.toString()
        waitUntil("the counts") { count(0) == "12" && count(1) == "0" }
        // The first CommunityDynamicListFragment among the page's fragments is the published list.
        val published = page.supportFragmentManager.fragments.filterIsInstance<CommunityDynamicListFragment>()[0].requireView()
        val list = published.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 10 posts, leaving 2 for the next load.
        waitUntil("the first page") { list.adapter!!.itemCount == 10 }
        // The list is scrolled to its last row and idled before the pull, so the refresh layout
        // treats the -400 drag as a pull-up to load more.
        list.scrollToPosition(9)
        idle()
        published.findViewById<View>(R.id.refreshLayout).pull(-400f)
        waitUntil("the next page") { list.adapter!!.itemCount == 12 }
        // Every row shows the page's user, so the list holds only their own posts.
        assertTrue(list.rows().all { it.texts().contains("李四") })
    }
}
