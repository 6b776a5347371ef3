/*
 * Exercises topics posted from a team chat and the team chat's header showing the team's pinned
 * topic and notice. setUp starts CommunityDriver and signs in the default user. A team chat is
 * reached from recent chats, so each chat test first has someone say something in the team so its
 * row exists. Outcomes are checked in the stub server's topics table, in the teams' IM history
 * through topicCards, and on the screens the cards and header open.
 */
package com.melvimex.community

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.customview.getCustomView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.arouter.TopicService
import com.melvimex.community.CommunityDriver.action
import com.melvimex.community.CommunityDriver.chat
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
import com.melvimex.community.CommunityDriver.type
import com.melvimex.community.CommunityDriver.views
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.community.views.activity.TeamSelectorActivity
import com.melvimex.community.views.activity.TopicCreateActivity
import com.melvimex.community.views.activity.TopicInfoActivity
import com.melvimex.stubserver.StubServer
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nim.uikit.business.session.extension.TopicAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Topics posted to teams from the team chat, their cards, the team chat's header (topic provider). */
@RunWith(RobolectricTestRunner::class)
class TopicTest {

    @Before fun setUp() {
        CommunityDriver.start()
        signIn()
    }

    /** A date row of the topic form: its picker confirmed, [years] on from now. */
    private fun pickDate(row: View, years: Int) {
        // Tapping the row opens its date dialog; the first NumberPicker in its custom view is the
        // year.
        row.tap()
        val year = views<NumberPicker>(dialog().getCustomView()).first()
        // Setting the picker's value does not notify its listener, so the listener is called
        // directly with old and new values; years 1 moves the year one on.
        shadowOf(year).onValueChangeListener.onValueChange(year, year.value, year.value + years)
        confirmDialog()
    }

    /**
     * Keeps only topic cards among a team's messages; the safe cast drops text and other
     * attachments.
     */
    private fun topicCards(tid: String) = history(tid, SessionTypeEnum.Team).mapNotNull { it.attachment as? TopicAttachment }

    /** The chat's 随手贴 makes a topic for its team and a picked one; both get the card, a tap opens the topic with what was sent. */
    @Test fun topicAction_postsACardToTheChosenTeams() {
        // Puts the team into recent chats so its row can be tapped.
        say("10001", "200001", "大家好", SessionTypeEnum.Team)
        recentChats().tapRow("示例花园业主群")
        val chat = next<BaseMessageActivity>()
        chat.action("随手贴")
        val create = nextFrom<TopicCreateActivity>(chat)
        create.type(R.id.et_topic_title, "端午包粽子")
        // Only the title is filled, so create is refused with a toast before the dates and
        // introduction are set.
        create.tap(R.id.btn_create)
        assertEquals("请填写完整", lastToast())
        pickDate(create.findViewById(R.id.ll_start_time), 0)
        pickDate(create.findViewById(R.id.ll_end_time), 1)
        create.tap(R.id.ll_topic_introduce)
        // The introduction is typed into the dialog's custom input and kept when the dialog is
        // confirmed.
        dialog().getCustomView().findViewById<EditText>(R.id.et_input).setText("周六下午活动室见")
        confirmDialog()

        // The other-teams row opens a selector of the user's two teams.
        create.tap(R.id.ll_other_teams)
        val selector = nextFrom<TeamSelectorActivity>(create)
        val list = selector.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("my teams") { list.adapter?.itemCount == 2 }
        list.rows().first { "示例花园团购群" in it.texts() }.performClick()
        shadowOf(selector).clickMenuItem(R.id.item_confirm)
        // returnResult hands the selector's result back to the form, which then lists two teams:
        // the chat's own and the one picked.
        returnResult(create, selector)
        assertEquals(2, create.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        create.tap(R.id.btn_create)
        waitUntil("the topic") { create.isFinishing }
        // The new topic is the last row of the topics table, and its id is what both cards must
        // carry.
        val id = StubServer.state().table("topics").last()["id"].asString
        for (tid in listOf("200001", "200002")) {
            waitUntil("the card in $tid") { topicCards(tid).any { it.topicId == id && it.topicName == "端午包粽子" } }
        }

        // Opening the card from the other team's chat shows it reached that team too, not only the
        // chat it was made from.
        val other = chat("200002").findViewById<RecyclerView>(R.id.nim_message_list)
        waitUntil("the card in the other chat") { other.rows().any { "端午包粽子" in it.texts() } }
        other.rows().first { "端午包粽子" in it.texts() }.findViewById<View>(R.id.nim_message_item_content).performClick()
        val info = next<TopicInfoActivity>()
        assertEquals(id, info.id)
        val topic = StubServer.state().table("topics").last()
        waitUntil("the topic") { "端午包粽子" in info.texts() }
        // The date line is built from the server's stored dts and dte, so the check does not hang
        // on today's date; team names are joined with the Chinese list separator.
        assertTrue(info.texts().containsAll(listOf("${topic["dts"].asString} 至 ${topic["dte"].asString}", "周六下午活动室见", "示例花园业主群、示例花园团购群")))
    }

    /** A topic the server does not know shows the error page. */
    @Test fun topicInfo_unknownShowsTheError() {
        // No topic has id 999 on the stub server, so the load service switches to ErrorCallback.
        val info = open<TopicInfoActivity>(CommunityRouter.ACTIVITY_TOPIC_INFO) { withString("id", "999") }
        waitUntil("the error page") { info.mLoadService.loadLayout.currentCallback == ErrorCallback::class.java }
    }

    /** The team chat's header shows the team's pinned topic and notice; a tap on the topic opens it, on the notice (the owner) its editor. */
    @Test fun teamHeader_showsThePinnedTopicAndNotice() {
        // Sent as 10002 so the team appears in the signed-in user's recent chats.
        say("10002", "200001", "大家好", SessionTypeEnum.Team)
        recentChats().tapRow("示例花园业主群")
        val chat = next<BaseMessageActivity>()
        val topic = chat.findViewById<TextView>(R.id.nim_team_topic)
        val notice = chat.findViewById<TextView>(R.id.nim_team_notice)
        waitUntil("the topic and the notice") { topic.isShown && notice.isShown }
        // Each header line carries its label prefix before the seeded topic title or notice title.
        assertEquals("话题：周末亲子活动报名" to "公告：停水通知", topic.text.toString() to notice.text.toString())
        topic.tap()
        assertEquals("1", next<TopicInfoActivity>().id)
        notice.tap()
        // The notice tap starts the editor for team 200001 with admin true, as the signed-in user
        // is the owner.
        val edit = nextIntent()
        assertEquals("200001" to true, edit.getStringExtra("tid") to edit.getBooleanExtra("admin", false))
    }

    /** A team without a topic or notice (the provider's empty list) shows neither. */
    @Test fun teamHeader_showsNothingWithoutThem() {
        say("10002", "200002", "大家好", SessionTypeEnum.Team)
        recentChats().tapRow("示例花园团购群")
        val chat = next<BaseMessageActivity>()
        // The service the header reads is fetched directly; blockingFirst gives its current state,
        // and the wait ends once neither answer is still loading.
        val service = ARouter.getInstance().build(CommunityRouter.SERVICE_IM_TOPIC).navigation() as TopicService
        waitUntil("the answers") { !service.observeStickerTopic("200002").blockingFirst().loading && !service.observeStickerNotice("200002").blockingFirst().loading }
        // idle lets the header apply those answers before its views are checked.
        idle()
        assertFalse(chat.findViewById<View>(R.id.nim_team_topic).isShown || chat.findViewById<View>(R.id.nim_team_notice).isShown)
    }
}
