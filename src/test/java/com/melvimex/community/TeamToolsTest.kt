/*
 * Drives the community module's team tools end to end under Robolectric, talking to the stub
 * server over HTTP and to the IM side through NIMClient services. setUp starts CommunityDriver and
 * signs in the default user, keeping the token for direct server calls. Each test acts through
 * real views, then polls with waitUntil until the IM service, the stub server or the screen shows
 * the outcome, because the screens load and answer asynchronously. Seeded team 200001, which the
 * signed-in user belongs to, is assumed by most tests, with its members, current notice and notice
 * history.
 */
package com.melvimex.community

import android.Manifest
import android.app.Activity
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.arouter.IMMessageService
import com.melvimex.comm.entity.GoodDetailBean
import com.melvimex.community.CommunityDriver.app
import com.melvimex.community.CommunityDriver.chat
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.lastToast
import com.melvimex.community.CommunityDriver.history
import com.melvimex.community.CommunityDriver.next
import com.melvimex.community.CommunityDriver.nextFrom
import com.melvimex.community.CommunityDriver.nextIntent
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.CommunityDriver.post
import com.melvimex.community.CommunityDriver.recentChats
import com.melvimex.community.CommunityDriver.rows
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.tapInDialog
import com.melvimex.community.CommunityDriver.tapRow
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.community.CommunityDriver.type
import com.melvimex.community.CommunityDriver.views
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.community.views.activity.HotTopicActivity
import com.melvimex.community.views.activity.NoticeEditActivity
import com.melvimex.community.views.activity.NoticeListActivity
import com.melvimex.community.views.activity.SilenceMemberActivity
import com.melvimex.community.views.activity.TransferConfirmActivity
import com.melvimex.stubserver.StubServer
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.location.LocationProvider
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nim.uikit.business.session.extension.GoodAttachment
import com.netease.nim.uikit.business.session.extension.TransferAttachment
import com.netease.nim.uikit.business.session.helper.MessageBuilderExt
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.TeamService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Muted members, hot teams, team notices, a transfer, forwarding, location. */
@RunWith(RobolectricTestRunner::class)
class TeamToolsTest {

    /**
     * A getter, so every access asks NIMClient for the TeamService anew, after setUp has started
     * the driver, instead of holding one fetched at construction.
     */
    private val teams get() = NIMClient.getService(TeamService::class.java)
    /**
     * Filled in setUp; the transfer test sends it to the server as the payer's credential.
     */
    private lateinit var token: String

    @Before fun setUp() {
        CommunityDriver.start()
        // The `!!` makes setup throw when sign-in yields no token, so every test fails here
        // instead of at a later server call.
        token = signIn().token!!
    }

    /** The muted members are listed and searched by name; the switch lets one speak again. */
    @Test fun mutedMembers_searchAndLift() {
        // The mute goes straight through the IM service, so the wait that follows must see exactly
        // one muted member before the screen opens and queries the list.
        teams.muteTeamMember("200001", "10002", true)
        waitUntil("李四 muted") { teams.queryMutedTeamMembers("200001").size == 1 }
        val page = open<SilenceMemberActivity>(CommunityRouter.ACTIVITY_MUTE_MEMBER) { withString("teamId", "200001") }
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The search filters by name: a character matching no muted member leaves zero rows, while
        // the muted member's surname leaves exactly one, which single() enforces by throwing
        // otherwise.
        page.type(R.id.et_search, "王")
        assertEquals(0, list.rows().size)
        page.type(R.id.et_search, "李")
        val row = list.rows().single()
        assertEquals("李四", row.findViewById<TextView>(R.id.tv_name).text.toString())
        // The switch starts checked for a muted member; clicking it lifts the mute, and the wait
        // checks the IM service's muted list, not just the switch.
        val mute = row.findViewById<CompoundButton>(R.id.switch_mute)
        assertTrue(mute.isChecked)
        mute.performClick()
        waitUntil("李四 may speak") { teams.queryMutedTeamMembers("200001").isEmpty() }
    }

    /** A hot team of mine opens its chat; another is joined from its button and its chat opens. */
    @Test fun hotTeams_openMineAndJoinOthers() {
        // Signs in a second user over the HTTP API to get a token for creating a team the default
        // user is not in; the answer is read as data.token.
        val other = post("user/login_pass.php", "phone" to "13800000002", "pass" to "abcdef")["data"].asJsonObject["token"].asString
        // The new team's id comes back in data.tid and must match the chat opened by the join
        // below.
        val tid = post("im/team_create.php", "uid" to "10002", "token" to other, "nme" to "篮球群", "cmt" to "周末打球", "mem" to "[]", "ext" to "1")["data"].asJsonObject["tid"].asString
        val hot = open<HotTopicActivity>(CommunityRouter.ACTIVITY_HOTTOPIC_LIST)
        val list = hot.findViewById<RecyclerView>(R.id.recyclerView)
        // Three rows are the two seeded teams plus the new one; waiting on itemCount lets the
        // adapter finish loading first.
        waitUntil("the teams") { list.adapter?.itemCount == 3 }
        // Finds a row by any text inside it; first throws if no row carries the name.
        fun row(name: String) = list.rows().first { name in it.texts() }
        // A team the user already belongs to shows the joined label, and a tap on its row starts
        // that team's chat with the id in the "account" extra.
        assertTrue("已加入" in row("示例花园业主群").texts())
        row("示例花园业主群").performClick()
        assertEquals("200001", nextIntent().getStringExtra("account"))
        assertTrue("+ 加入" in row("篮球群").texts())
        // Only the join icon is clicked for a team not yet joined; the join then starts the new
        // team's chat, and the IM service reports it as one of the user's teams.
        row("篮球群").findViewById<View>(R.id.iv_join).performClick()
        assertEquals(tid, nextIntent().getStringExtra("account"))
        assertTrue(teams.queryTeamBlock(tid).isMyTeam)
    }

    /** The time picker's choice, [years] on from now. */
    private fun pickTime(years: Int) {
        // idle lets the dialog opened by the previous tap appear before getLatestDialog reads it.
        idle()
        // The first NumberPicker in the dialog is the year; adding years moves the choice forward,
        // so 0 keeps this year and 1 gives next year, keeping the end time after the start.
        val year = views<NumberPicker>(ShadowDialog.getLatestDialog().window!!.decorView).first()
        year.value = year.value + years
        tapInDialog("确定")
    }

    /** An admin replaces the team's notice; a member reads it, the history and an old one (copied). */
    @Test fun notices_adminRepublishesMembersReadTheHistory() {
        // With admin true the editor loads the team's current notice and labels the publish button
        // for re-editing.
        val edit = open<NoticeEditActivity>(CommunityRouter.ACTIVITY_NOTICE_EDIT) { withString("tid", "200001"); withBoolean("admin", true) }
        val publish = edit.findViewById<Button>(R.id.btn_publish)
        waitUntil("the current notice") { publish.text == "重新编辑" }
        assertEquals("停水通知", edit.findViewById<EditText>(R.id.et_title).text.toString())
        // In that state the first tap clears the form for a new notice instead of publishing, as
        // the empty title shows.
        publish.tap()
        assertEquals("", edit.findViewById<EditText>(R.id.et_title).text.toString())
        edit.type(R.id.et_title, "电梯检修")
        edit.type(R.id.et_content, "周日上午电梯检修")
        // Title and content are filled but no start time, so publishing is refused with a toast.
        publish.tap()
        assertEquals("请选择开始时间", lastToast())
        edit.tap(R.id.rl_start_time)
        pickTime(0)
        edit.tap(R.id.rl_end_time)
        pickTime(1)
        publish.tap()
        // The activity finishing is the sign the notice was accepted.
        waitUntil("the notice saved") { edit.isFinishing }

        // Opened without the admin flag, the same screen shows the notice read-only, with the
        // bottom bar gone.
        val view = open<NoticeEditActivity>(CommunityRouter.ACTIVITY_NOTICE_EDIT) { withString("tid", "200001") }
        waitUntil("the new notice") { view.findViewById<TextView>(R.id.contentTitle).text == "电梯检修" }
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_bottom).visibility)
        // The menu item opens the history list, newest first: the new notice at row 0, the seeded
        // one at row 1.
        shadowOf(view).clickMenuItem(R.id.item_scan)
        val list = next<NoticeListActivity>().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the history") { list.adapter?.itemCount == 2 }
        assertTrue("电梯检修" in list.rows()[0].texts())
        list.rows()[1].performClick()
        val old = next<NoticeEditActivity>()
        assertEquals("本周三9:00-12:00小区停水检修，请提前储水", old.findViewById<TextView>(R.id.content).text.toString())
        // A long press on the content copies it, which the toast confirms.
        old.findViewById<View>(R.id.content).performLongClick()
        assertEquals("复制成功", lastToast())
    }

    /** The receiver opens a transfer card and accepts it; the screen hands back the card in its new state, and the chat sends it as the receipt. */
    @Test fun transfer_receiverAcceptsFromTheCard() {
        // Creates the transfer on the stub server from the signed-in user to the second one; the
        // id it returns links the IM card to that server record.
        val id = post("user/zzs_add.php", "uid" to "10001", "token" to token, "bid" to "10002", "fee" to "5", "zfmm" to "123456")["data"].asJsonObject["id"].asString
        // actAs sends the card as user 10001, so it arrives in 10002's one-to-one chat.
        NimCloud.get().actAs("10001") {
            NIMClient.getService(MsgService::class.java).sendMessage(MessageBuilderExt.buildTransferMessage(id, "5.00", "", "10002"), false)
        }
        signIn("13800000002", "abcdef")
        // After switching users the chat with the sender is row 2, under the two fixed entries.
        recentChats().tapRow(at = 2) // the chat with 张三, under the contacts and notices entries
        val chat = next<BaseMessageActivity>()
        val list = chat.findViewById<RecyclerView>(R.id.nim_message_list)
        waitUntil("the card") { list.rows().isNotEmpty() }
        list.rows().last().findViewById<View>(R.id.nim_message_item_content).performClick()
        // nextFrom takes the activity started from the chat, the confirm screen for the tapped
        // card.
        val confirm = nextFrom<TransferConfirmActivity>(chat)
        waitUntil("the transfer") { "待确认收款" in confirm.texts() }
        confirm.tap(R.id.tv_accept)
        waitUntil("the acceptance") { "已收款" in confirm.texts() }
        // Acceptance sets the server record's ste to 1, and the card returned in the screen's
        // result intent carries the same state.
        assertEquals(1, StubServer.state().byId("transfers", id)["ste"].asInt)
        val card = shadowOf(confirm).resultIntent.getSerializableExtra("transfer") as IMMessage
        assertEquals(1, (card.attachment as TransferAttachment).state)
        // The chat sends the updated card back to the sender as a receipt from the receiver, found
        // with state 1 in their history.
        waitUntil("the receipt") { history("10001", SessionTypeEnum.P2P).any { it.fromAccount == "10002" && (it.attachment as? TransferAttachment)?.state == 1 } }
        // The chat then holds two rows, the original card and the receipt, the last showing the
        // received label.
        waitUntil("its card") { list.rows().size == 2 && "已收钱" in list.rows().last().texts() }
    }

    /** Goods forwarded (as the goods page does) reach the team picked in the forward picker. */
    @Test fun forwardGoods_sendsTheCardToThePickedTeam() {
        // The team chat's activity is the page the forward starts from, as it would be from the
        // goods page.
        val page = chat("200001")
        val service = ARouter.getInstance().navigation(IMMessageService::class.java)
        val good = Gson().fromJson("""{"id":"7","name":"五常大米"}""", GoodDetailBean::class.java)
        service.forwardGoodMessage(page, 3, good)
        // The forward picker is whatever activity the page starts next.
        val picker = nextFrom<Activity>(page)
        val list = views<ListView>(picker.window.decorView).single()
        // Checks the row whose item equals the target team's label; first throws if that team is
        // not offered.
        list.setItemChecked((0 until list.count).first { list.getItemAtPosition(it) == "[群] 示例花园团购群" }, true)
        views<Button>(picker.window.decorView).first { it.text == "发送" }.performClick()
        idle()
        // The send button opens a confirm dialog; idle shows it, and its send view confirms the
        // choice.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_send).performClick()
        // The picker's result intent is passed to forwardResult directly, and that call sends the
        // goods card, so the wait looks for it in team 200002's history.
        service.forwardResult(good, shadowOf(picker).resultIntent)
        waitUntil("the card") { history("200002", SessionTypeEnum.Team).any { (it.attachment as? GoodAttachment)?.name == "五常大米" } }
    }

    /** With location off the provider offers the settings; with it on the picker sends the position. */
    @Test fun location_offOffersSettingsOnSendsThePosition() {
        val page = chat("200001")
        // The shadow LocationManager lets the test switch the location setting off and on.
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setLocationEnabled(false)
        var sent: String? = null
        // The callback gets longitude first; sent stores latitude first to compare with the
        // property.
        val callback = LocationProvider.Callback { lng, lat, _ -> sent = "$lat,$lng" }
        NimUIKit.getLocationProvider().requestLocation(page, callback)
        // With location off, requestLocation offers a dialog whose settings button starts the
        // system location settings.
        tapInDialog("设置")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextIntent().action)

        manager.setLocationEnabled(true)
        // The second request needs both location on and the fine location permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The position that comes back must equal this property's value, latitude then longitude.
        System.setProperty("sesame.location", "31.2,121.5")
        NimUIKit.getLocationProvider().requestLocation(page, callback)
        val send = views<Button>(next<Activity>().window.decorView).first { it.text == "发送" }
        // Send is enabled only once a position is in, so waiting on it keeps the click from coming
        // too early.
        waitUntil("the position") { send.isEnabled }
        send.performClick()
        assertEquals("31.2,121.5", sent)
    }
}
