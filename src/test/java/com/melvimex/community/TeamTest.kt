/*
 * Covers team creation, the team info screen and joining, checking each step in three places: the
 * screen, StubServer's tables and the IM cloud's TeamService. Teams 200001 and 200002 exist from
 * the start with two members each; the signed-in user owns 200001 and manages 200002. Screens are
 * reached by route through info or the user's way through infoFromChat. Screens started for a
 * result are handed back with returnResult so the caller's result handling runs. The invite test
 * switches accounts mid-way to act as the invitee.
 */
package com.melvimex.community

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.list.getRecyclerView
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.CommunityDriver.app
import com.melvimex.community.CommunityDriver.communityTab
import com.melvimex.community.CommunityDriver.confirmDialog
import com.melvimex.community.CommunityDriver.dialog
import com.melvimex.community.CommunityDriver.history
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.lastToast
import com.melvimex.community.CommunityDriver.next
import com.melvimex.community.CommunityDriver.nextFrom
import com.melvimex.community.CommunityDriver.nextIntent
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.CommunityDriver.recentChats
import com.melvimex.community.CommunityDriver.returnResult
import com.melvimex.community.CommunityDriver.rows
import com.melvimex.community.CommunityDriver.say
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.tapRow
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.community.CommunityDriver.titleButton
import com.melvimex.community.CommunityDriver.type
import com.melvimex.community.CommunityDriver.views
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.community.views.activity.CommunityCreateTeamActivity
import com.melvimex.community.views.activity.TeamInfoActivity
import com.melvimex.community.views.activity.TeamIntroActivity
import com.melvimex.stubserver.StubServer
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nim.uikit.business.team.activity.AdvancedTeamMemberActivity
import com.netease.nim.uikit.business.team.activity.MemberMuteActivity
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.AddFriendData
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Making a team, its info screen (members, invites, muting one, switches, profile, quitting, extras), joining one. */
@RunWith(RobolectricTestRunner::class)
class TeamTest {

    /**
     * A getter, so TeamService is fetched after setUp has signed in rather than when the instance
     * is built.
     */
    private val teams get() = NIMClient.getService(TeamService::class.java)

    @Before fun setUp() {
        CommunityDriver.start()
        signIn()
    }

    /**
     * The default argument opens team info by route, and infoFromChat passes the activity it
     * reached instead. Either way the wait holds until both the ID label and the member count are
     * filled, so callers read a loaded screen.
     */
    private fun info(tid: String, info: TeamInfoActivity = open(CommunityRouter.ACTIVITY_TEAM_INFO) { withString("teamId", tid) }): TeamInfoActivity {
        waitUntil("the team") { info.text(R.id.tv_team_no) == "群ID:$tid" && info.text(R.id.tv_count).isNotEmpty() }
        return info
    }

    /**
     * Reads any activity's TextView as a String, used on info, intro and input screens alike.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The team's info screen from the app's start: 公社 tab → the team's chat → its title-bar button. */
    private fun infoFromChat(tid: String, name: String): TeamInfoActivity {
        // Saying something in the team puts it into the recent chats, so tapRow can find it by
        // name.
        say("10001", tid, "大家好", SessionTypeEnum.Team)
        recentChats().tapRow(name)
        next<BaseMessageActivity>().titleButton()
        // next() infers TeamInfoActivity from info's parameter type.
        return info(tid, next())
    }

    /** From the tab's "+" menu; the avatar's first tap asks for the permissions, then picks; a named team is made on the server and in the IM cloud; its chat opens with a tip. */
    @Test fun createTeam_makesItAndOpensItsChat() {
        communityTab().findViewById<View>(R.id.iv_more).tap()
        views<TextView>(shadowOf(app).latestPopupWindow.contentView).first { it.text == "发起群聊" }.tap()
        val create = next<CommunityCreateTeamActivity>()
        // The first avatar tap only asks for permissions; the test grants them and calls
        // onRequestPermissionsResult itself, since Robolectric does not answer the request.
        create.tap(R.id.iv_avatar)
        val asked = shadowOf(create).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        create.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // generateSequence drains the started-for-result queue until it yields null, so earlier
        // started activities do not hide the chooser.
        assertTrue(generateSequence { shadowOf(create).nextStartedActivityForResult }.any { it.intent.action == Intent.ACTION_CHOOSER })
        create.tap(R.id.btn_create)
        // Creating without a name is refused with a toast.
        assertEquals("请输入群名称", lastToast())
        create.type(R.id.et_team_name, "三号楼邻里")
        create.type(R.id.et_team_intro, "三号楼的大家")
        create.tap(R.id.btn_create)
        // The created team's chat intent is the one carrying an account extra, and that extra is
        // the new team id.
        val tid = generateSequence { nextIntent() }.first { it.hasExtra("account") }.getStringExtra("account")!! // past the picker
        assertEquals("三号楼的大家", teams.queryTeamBlock(tid).introduce)
        // The 创建了群组 tip in the team's history shows the team also exists in the IM cloud.
        waitUntil("the tip") { history(tid, SessionTypeEnum.Team).any { it.content == "创建了群组" } }
    }

    /** The team chat's title-bar button opens the team's name, ID, introduction and size; a tap on the ID copies it. */
    @Test fun teamInfo_showsTheTeamAndCopiesItsId() {
        val info = infoFromChat("200001", "示例花园业主群")
        assertEquals("示例花园业主群", info.text(R.id.tv_team_name))
        assertEquals("群简介：示例花园业主交流", info.text(R.id.tv_team_introduce))
        assertEquals("共2人", info.text(R.id.tv_count))
        // The label reads 群ID:200001, but the clipboard receives the bare id.
        info.tap(R.id.tv_team_no)
        assertEquals("群ID已复制", lastToast())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("200001", clip.getItemAt(0).text.toString())
    }

    /** The owner invites a friend from team info; the invitee must agree, so a card goes out; on it the invitee opens the team's page, accepts and joins. */
    @Test fun invite_sendsACardTheInviteeAccepts() {
        // 10002 adds 10001 directly, giving the inviter exactly one friend, the one the picker
        // lists.
        NimCloud.get().actAs("10002") { NIMClient.getService(FriendService::class.java).addFriend(AddFriendData("10001", VerifyType.DIRECT_ADD, "")) }
        // An empty member list leaves 10001 alone in the new team, so 10002 starts outside it.
        val tid = NimCloud.get().createTeam("10001", "三号楼邻里", "", "三号楼的大家", "", emptyList())
        val info = infoFromChat(tid, "三号楼邻里")
        shadowOf(info).clickMenuItem(R.id.item_more)
        // Entry 3 of the more-menu list is the invite.
        dialog().getRecyclerView().rows()[3].performClick()
        val picker = nextFrom<Activity>(info)
        val list = picker.findViewById<ListView>(R.id.nim_contact_select_list)
        waitUntil("the friends") { list.adapter?.count == 1 }
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        picker.findViewById<View>(R.id.nim_contact_select_confirm).performClick()
        // returnResult delivers the picker's chosen friend to info, which sends the invitation.
        returnResult(info, picker)
        waitUntil("the invitation") { lastToast() == "已发送入群邀请，等待对方同意" }
        // The team needs the invitee's agreement, so 10002 is not a member yet.
        assertNull(teams.queryTeamMemberBlock(tid, "10002"))

        // Now acting as the invitee, whose chat with the inviter carries the invitation card.
        signIn("13800000002", "abcdef")
        recentChats().tapRow("张三")
        val chat = next<BaseMessageActivity>().findViewById<RecyclerView>(R.id.nim_message_list)
        waitUntil("the card") { chat.rows().any { "\"张三\"邀请你加入群聊三号楼邻里，点击进入查看详情。" in it.texts() } }
        // The card is the last message; tapping its content opens TeamIntroActivity.
        chat.rows().last().findViewById<View>(R.id.nim_message_item_content).performClick()
        val intro = next<TeamIntroActivity>()
        waitUntil("the team") { intro.text(R.id.btn_operate) == "立即加入" }
        intro.tap(R.id.btn_operate)
        // Joining starts the team's chat, whose account extra is the team id.
        assertEquals(tid, nextIntent().getStringExtra("account"))
        assertTrue(teams.queryTeamBlock(tid).isMyTeam)
    }

    /** In the member list the owner long-presses a member (not himself), mutes him for 10 minutes; the server keeps it and the IM cloud mutes him. */
    @Test fun memberList_longPressMutesAMember() {
        val info = infoFromChat("200001", "示例花园业主群")
        info.tap(R.id.tv_member_more)
        val members = nextFrom<AdvancedTeamMemberActivity>(info)
        val list = views<ListView>(members.window.decorView).single()
        waitUntil("the members") { list.adapter.count == 2 }
        // Calls the long-click listener directly; its return value says whether the press was
        // handled, false for the user's own row.
        fun longPress(at: Int) = list.onItemLongClickListener.onItemLongClick(list, list.adapter.getView(at, null, list), at, 0)
        assertFalse(longPress(0))   // 张三 himself
        assertTrue(longPress(1))
        val mute = nextFrom<MemberMuteActivity>(members)
        val times = mute.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 of the durations is the 10 minutes the toast below confirms.
        times.rows()[0].performClick()
        mute.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("the mute") { mute.isFinishing }
        // returnResult lets the member list handle the mute screen's result, which produces the
        // toast.
        returnResult(members, mute)
        assertEquals("已禁言10分钟", lastToast())
        // The mute is kept in StubServer's teamMutes table and applied in the IM cloud.
        assertEquals("10002", StubServer.state().table("teamMutes").single()["aid"].asString)
        assertEquals("10002", teams.queryMutedTeamMembers("200001").single().account)
    }

    /** A manager (张三 in 200002) can't mute the owner: a long-press on 李四(群主) opens nothing, and the server refuses. */
    @Test fun managerCannotMuteTheOwner() {
        val info = infoFromChat("200002", "示例花园团购群")
        info.tap(R.id.tv_member_more)
        val members = nextFrom<AdvancedTeamMemberActivity>(info)
        val list = views<ListView>(members.window.decorView).single()
        waitUntil("the members") { list.adapter.count == 2 }
        // The owner's row is found by its (群主) mark, since its position is not fixed.
        val owner = (0 until 2).single { "(群主)" in list.adapter.getItem(it).toString() }
        assertFalse(list.onItemLongClickListener.onItemLongClick(list, list.adapter.getView(owner, null, list), owner, 0))
        // Starting the mute screen directly for the owner checks that the server also refuses, not
        // only the list.
        MemberMuteActivity.start(members, "200002", "10002")
        val mute = nextFrom<MemberMuteActivity>(members)
        mute.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("the refusal") { lastToast() == "不能禁言群主" }
        // Neither the server nor the IM cloud records a mute after the refusal.
        assertTrue(StubServer.state().table("teamMutes").isEmpty())
        assertTrue(teams.queryMutedTeamMembers("200002").isEmpty())
    }

    /** A seed team's manager (张三 in 200002) manages it in the IM cloud too: its notice opens with admin rights. */
    @Test fun seedTeamManager_opensTheNoticeAsAdmin() {
        infoFromChat("200002", "示例花园团购群").tap(R.id.rl_notice)
        // A manager's notice screen is started with admin true.
        assertTrue(nextIntent().getBooleanExtra("admin", false))
    }

    /** The owner's switches mute everyone and make joining need approval. */
    @Test fun switches_muteAllAndAskForApproval() {
        val info = info("200001")
        // Setting isChecked runs each switch's listener, and each change is awaited in
        // TeamService.
        info.findViewById<CompoundButton>(R.id.switch_mute).isChecked = true
        waitUntil("everyone muted") { teams.queryTeamBlock("200001").isAllMute }
        info.findViewById<CompoundButton>(R.id.switch_apply).isChecked = true
        waitUntil("approval needed") { teams.queryTeamBlock("200001").verifyType == VerifyTypeEnum.Apply }
    }

    /** A new announcement is written in the input screen, saved, and sent to the team as @所有人. */
    @Test fun announcement_isSavedAndSentToAll() {
        val info = info("200001")
        info.tap(R.id.ll_announcement)
        val input = nextFrom<Activity>(info)
        input.type(R.id.et_content, "周日上午电梯检修")
        // The menu id is used as it stands; here it saves, and confirmDialog accepts its
        // confirmation.
        shadowOf(input).clickMenuItem(R.id.item_scan)
        confirmDialog()
        // returnResult hands the text back to info, which saves the announcement and sends it.
        returnResult(info, input)
        waitUntil("the announcement") { teams.queryTeamBlock("200001").announcement == "周日上午电梯检修" }
        waitUntil("the shown announcement") { info.text(R.id.tv_announcement) == "周日上午电梯检修" }
        // The sent message puts @所有人, a newline and a space before the text.
        waitUntil("the message") { history("200001", SessionTypeEnum.Team).any { it.content == "@所有人\n 周日上午电梯检修" } }
    }

    /** A manager quits a team from the button's choices. */
    @Test fun quit_leavesTheTeam() {
        val info = info("200002")
        info.tap(R.id.btn_quit)
        // Row 1 of the quit button's choices leaves the team.
        dialog().getRecyclerView().rows()[1].performClick()
        waitUntil("the button") { info.text(R.id.btn_quit) == "已退出" }
        assertNull(teams.queryTeamMemberBlock("200002", "10001"))
    }

    /** A team the user is not in shows its introduction; joining opens its chat. */
    @Test fun teamIntro_joinsAndOpensTheChat() {
        // 10002 creates a team with only itself as member, so the signed-in user is outside it.
        val tid = NimCloud.get().createTeam("10002", "篮球群", "", "周末打球", "", listOf("10002"))
        // This route takes the team id as a Long extra, unlike team info's String teamId.
        val intro = open<TeamIntroActivity>(CommunityRouter.ACTIVITY_TEAM_INTRO) { withLong("teamId", tid.toLong()) }
        waitUntil("the team") { intro.text(R.id.tv_team_name) == "篮球群" }
        assertEquals("立即加入", intro.text(R.id.btn_operate))
        intro.tap(R.id.btn_operate)
        assertEquals(tid, nextIntent().getStringExtra("account"))
        assertTrue(teams.queryTeamBlock(tid).isMyTeam)
    }
}
