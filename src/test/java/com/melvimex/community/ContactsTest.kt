/*
 * Robolectric tests of the contacts hub, friend requests, teams, the blacklist, user search and a
 * friend's chat settings. Before each test the driver starts and the user signs in; friend
 * requests arrive for "10001", so that is the signed-in account. addFriend uses NimCloud.actAs to
 * send a request as another account, which makes it arrive as if from a second user. tab<F> finds
 * the hub's one fragment of type F, and friends reads the IM friend service on each access.
 */
package com.melvimex.community

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.list.getRecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.CommunityDriver.app
import com.melvimex.community.CommunityDriver.confirmDialog
import com.melvimex.community.CommunityDriver.dialog
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.lastToast
import com.melvimex.community.CommunityDriver.next
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.CommunityDriver.recentChats
import com.melvimex.community.CommunityDriver.rows
import com.melvimex.community.CommunityDriver.say
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.tapRow
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.community.CommunityDriver.titleButton
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.community.views.activity.BlacklistActivity
import com.melvimex.community.views.activity.CommunityAddFriendActivity
import com.melvimex.community.views.activity.ContactActivity
import com.melvimex.community.views.activity.IMUserSetupActivity
import com.melvimex.community.views.activity.UserPageActivity
import com.melvimex.community.views.fragment.CommunityAppliesFragment
import com.melvimex.community.views.fragment.CommunitySearchFragment
import com.melvimex.community.views.fragment.CommunityTeamListFragment
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.AddFriendData
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The contacts hub, friend requests, my teams, the blacklist, search, chat settings. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {

    private val friends get() = NIMClient.getService(FriendService::class.java)

    @Before fun setUp() {
        CommunityDriver.start()
        signIn()
    }

    /**
     * The request is sent while acting as from, and the block's FriendService call targets to.
     */
    private fun addFriend(from: String, to: String, type: VerifyType, msg: String) =
        NimCloud.get().actAs(from) { NIMClient.getService(FriendService::class.java).addFriend(AddFriendData(to, type, msg)) }

    /**
     * single() fails if there is no fragment of that type or more than one, and requireView fails
     * if the fragment's view does not exist yet; the cast is needed because F has no bound.
     */
    private inline fun <reified F> ContactActivity.tab(): View = supportFragmentManager.fragments.filterIsInstance<F>().single().let { (it as androidx.fragment.app.Fragment).requireView() }

    /** The tab's 通讯录 entry opens the hub; a friend request waits in its first tab and is agreed there; the menu opens the blacklist. */
    @Test fun hub_agreesToAFriendRequestAndOpensTheBlacklist() {
        // VERIFY_REQUEST needs the receiver's approval, unlike the DIRECT_ADD used in the
        // chat-settings test.
        addFriend("10002", "10001", VerifyType.VERIFY_REQUEST, "我是李四")
        recentChats().tapRow("通讯录")
        val hub = next<ContactActivity>()
        val requests = hub.tab<CommunityAppliesFragment>().findViewById<RecyclerView>(R.id.recyclerView)
        // The row shows the label 验证信息： followed by the requester's message.
        waitUntil("the request") { requests.rows().any { it.texts().contains("验证信息：我是李四") } }
        requests.rows()[0].findViewById<View>(R.id.btn_agree).tap()
        waitUntil("the answer") { lastToast() == "已添加对方为好友" }
        assertTrue(friends.isMyFriend("10002"))
        // The menu item with id item_scan is the one that opens the blacklist here; next<> asserts
        // that the activity started is BlacklistActivity.
        shadowOf(hub).clickMenuItem(R.id.item_scan)
        next<BlacklistActivity>()
    }

    /** A friend request turned down says so, makes no friend and sends the requester no welcome. */
    @Test fun hub_turnsDownAFriendRequestWithoutAWelcome() {
        addFriend("10002", "10001", VerifyType.VERIFY_REQUEST, "我是李四")
        // Opened by route rather than through the chat list, since only the request tab matters
        // here.
        val hub = open<ContactActivity>(CommunityRouter.ACTIVITY_CONTACT)
        val requests = hub.tab<CommunityAppliesFragment>().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the request") { requests.rows().any { it.texts().contains("验证信息：我是李四") } }
        requests.rows()[0].findViewById<View>(R.id.btn_ignore).tap()
        waitUntil("the answer") { lastToast() == "已拒绝对方的好友请求" }
        assertEquals(false, friends.isMyFriend("10002"))
        // Having no P2P recent contact for 10002 shows that no message, welcome included, was
        // exchanged.
        assertEquals(null, NIMClient.getService(MsgService::class.java).queryRecentContact("10002", SessionTypeEnum.P2P))
    }

    /** The hub's third tab lists my teams; a tap opens the team chat. */
    @Test fun myTeams_listedAndOpenTheChat() {
        val hub = open<ContactActivity>(CommunityRouter.ACTIVITY_CONTACT)
        // Item 2 is the third tab; idle lets its fragment be created before tab<> looks for it.
        hub.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        idle()
        val teams = hub.tab<CommunityTeamListFragment>().findViewById<RecyclerView>(R.id.recyclerView)
        // Both team names must appear somewhere across the rows; their order is not checked.
        waitUntil("the teams") { teams.rows().map { it.texts() }.flatten().containsAll(listOf("示例花园业主群", "示例花园团购群")) }
        // The row is chosen by name rather than by position, since the order is unchecked.
        teams.rows().first { it.texts().contains("示例花园业主群") }.tap()
        // "200001" is the account extra of the chat started for the tapped team.
        assertEquals("200001", shadowOf(app).nextStartedActivity.getStringExtra("account"))
    }

    /** The blacklist shows the blocked user; a tap opens their chat settings. */
    @Test fun blacklist_listsTheBlockedUser() {
        // The user is blocked directly through the SDK, and idle lets the change settle before the
        // screen opens.
        friends.addToBlackList("10002")
        idle()
        val list = open<BlacklistActivity>(CommunityRouter.ACTIVITY_BLACKLIST).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the blocked user") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }  // the empty view is a row too
        list.rows()[0].tap()
        assertEquals(10002L, next<IMUserSetupActivity>().userId)
    }

    /** A user search lists the people found under their heading; a tap opens the user's page. */
    @Test fun search_findsAUserAndOpensTheirPage() {
        val search = open<CommunityAddFriendActivity>(CommunityRouter.ACTIVITY_ADD_FRIEND)
        val users = search.supportFragmentManager.fragments.filterIsInstance<CommunitySearchFragment>()[0].requireView()
        assertEquals("请输入芝麻号/昵称/手机号", users.findViewById<EditText>(R.id.et_search).hint)
        // The search runs on the IME search action, not on the text change alone.
        users.findViewById<EditText>(R.id.et_search).apply { setText("李四"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val list = users.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the result") { list.adapter!!.itemCount == 2 }
        // Row 0 is the "人" heading and row 1 is the one user found, which gives the item count of
        // 2 awaited above.
        assertEquals(listOf(listOf("人"), listOf("李四")), list.rows().map { it.texts() })
        // Row 1 is tapped because row 0 is the heading.
        list.rows()[1].performClick()
        assertEquals(10002L, next<UserPageActivity>().userId)
    }

    /** The P2P chat's title-bar button opens the friend's chat settings: remark (none yet: empty), blacklist switch, deleting the friend. */
    @Test fun chatSettings_remarkBlacklistAndDelete() {
        // DIRECT_ADD makes them friends without approval, so the settings screen shows a friend's
        // options.
        addFriend("10002", "10001", VerifyType.DIRECT_ADD, "")
        // The message from 10002 creates a recent chat row that can be tapped by its text.
        say("10002", "10001", "在吗")
        recentChats().tapRow("在吗")
        next<BaseMessageActivity>().titleButton()
        val setup = next<IMUserSetupActivity>()
        assertEquals(10002L, setup.userId)
        // No remark has been set yet, so the field is empty.
        assertEquals("", setup.findViewById<TextView>(R.id.tv_remark).text.toString())
        setup.tap(R.id.rl_remark)
        // The input dialog is prefilled with the current remark, which is empty too.
        assertEquals("", dialog().getInputField().text.toString())
        dialog().getInputField().setText("老李")
        confirmDialog()
        // The remark is stored as the friend's alias in the IM.
        waitUntil("the remark") { friends.getFriendByAccount("10002")?.alias == "老李" }
        assertEquals("老李", setup.findViewById<TextView>(R.id.tv_remark).text.toString())
        // Setting isChecked in code fires the switch's listener just as a tap would.
        setup.findViewById<CompoundButton>(R.id.switch_blacklist).isChecked = true
        waitUntil("the blacklist") { friends.isInBlackList("10002") }
        shadowOf(setup).clickMenuItem(R.id.item_more)
        // The first row of the more-menu dialog deletes the friend, and confirmDialog accepts the
        // prompt that follows.
        dialog().getRecyclerView().rows()[0].performClick()
        confirmDialog()
        waitUntil("the deletion") { !friends.isMyFriend("10002") }
    }
}
