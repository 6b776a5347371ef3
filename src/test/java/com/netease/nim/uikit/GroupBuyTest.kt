/*
 * Exercises group-buy sales end to end: publishing from the publish screen, the card a sale posts
 * into a team chat, the sheet that card opens, wishing, joining, deleting, past sales and the team
 * chat's header. Server rows are read and seeded through StubServer.state() tables such as
 * groupSales, orders and users. Cards are sent as account 10002 with NimCloud.actAs. Most card
 * tests first post a card with cardOfSale, then sign in and open team 200002's chat. The
 * GroupPublishActivity helpers fill the form as a user would, and each ends with idle so the next
 * step sees the result.
 */
package com.netease.nim.uikit

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.melvimex.base.entity.GroupGoods
import com.melvimex.base.viewmodel.SharedViewModel
import com.melvimex.community.CommunityDriver
import com.melvimex.community.CommunityDriver.tapRow
import com.melvimex.comm.arouter.IMKitRouter
import com.melvimex.comm.di.HttpClient
import com.melvimex.mall.views.activity.PayOrderActivity
import com.melvimex.user.views.CommonWebViewActivity
import com.melvimex.stubserver.StubServer
import com.netease.nim.uikit.Driver.chatWith
import com.netease.nim.uikit.Driver.lastToast
import com.netease.nim.uikit.Driver.nextFrom
import com.netease.nim.uikit.Driver.rows
import com.netease.nim.uikit.Driver.signIn
import com.netease.nim.uikit.Driver.tap
import com.netease.nim.uikit.Driver.texts
import com.netease.nim.uikit.Driver.views
import com.netease.nim.uikit.Driver.waitUntil
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity
import com.netease.nim.uikit.business.group.GroupPastAdapter
import com.netease.nim.uikit.business.group.GroupPublishActivity
import com.netease.nim.uikit.business.group.GroupSale
import com.netease.nim.uikit.business.group.TeamHotSaleAdapter
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nim.uikit.business.session.extension.GroupAttachment
import com.netease.nim.uikit.business.session.helper.MessageBuilderExt
import com.netease.nim.uikit.service.GroupService
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Publishing group-buys to teams, their chat cards and detail sheet, joining, the team chat's header. */
@RunWith(RobolectricTestRunner::class)
class GroupBuyTest {

    @Before fun setUp() = Driver.start()

    /**
     * The app's own Retrofit instance, so direct service calls go to the same server the screens
     * use.
     */
    private val retrofit get() = HttpClient.INSTANCE.mRetrofit

    // ----- the publish screen -----

    private fun publishScreen(): GroupPublishActivity {
        // Goes through ARouter as the app does, so its interceptors run before the screen starts;
        // Driver.next then creates the screen.
        ARouter.getInstance().build(IMKitRouter.ACTIVITY_GROUP_BUILD).navigation()
        return Driver.next()
    }

    /** The goods picked in the shop (mall's goods screen posts them to the shared view model). */
    private fun GroupPublishActivity.pickGoods() {
        // postValue delivers on the main thread, so the form shows the goods only after the idle
        // below.
        Driver.app.getAppViewModelProvider(this).get(SharedViewModel::class.java).mGroupGoods
            .postValue(GroupGoods(1, "东北大米", 100, 0, 69.9f, 49.9f, "", "<p>大米</p>"))
        Driver.idle()
    }

    /**
     * Sets the text directly, with no taps or key events.
     */
    private fun GroupPublishActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun GroupPublishActivity.fillForm() {
        // Goods come first, because publishing checks them before anything else, as the first
        // toast in the publish test shows.
        pickGoods()
        type(R.id.tv_group_name, "大米拼团")
        type(R.id.tv_group_num, "20")
        type(R.id.tv_market_price, "69.9")
        // This typed group price differs from the picked goods' own prices, and the publish test
        // expects 39.9 on the server and on the card.
        type(R.id.tv_group_price, "39.9")
        type(R.id.et_limit_num, "2")
        type(R.id.et_group_intro, "新米上市")
        Driver.idle()
    }

    /** Picks a time in the picker the row opens; [years] ahead of now. */
    private fun GroupPublishActivity.pickTime(row: Int, years: Int) {
        tap(row)
        val picker = ShadowDialog.getLatestDialog()
        val wheels = views<NumberPicker>(picker.window!!.decorView)
        // The first wheel is taken as the year, so years 0 keeps the current year and 1 moves to
        // the next; the other wheels keep the picker's values.
        wheels[0].value = Calendar.getInstance().get(Calendar.YEAR) + years
        // Confirms by finding the button through its text.
        views<TextView>(picker.window!!.decorView).first { it.text == "确定" }.performClick()
        Driver.idle()
    }

    private fun GroupPublishActivity.pickTeam(team: String) {
        tap(R.id.card_group_team)
        val code = IntArray(1)
        // The contact picker is only created, which consumes the startActivityForResult; its
        // selection UI is not driven.
        nextFrom<ContactSelectActivity>(this, code)
        // Instead the result is handed back directly: RESULT_OK with the team id in RESULT_DATA,
        // as if that team had been chosen.
        shadowOf(this).receiveResult(android.content.Intent(this, ContactSelectActivity::class.java), android.app.Activity.RESULT_OK,
            android.content.Intent().putStringArrayListExtra(ContactSelectActivity.RESULT_DATA, arrayListOf(team)))
        Driver.idle()
    }

    private fun GroupPublishActivity.pickTag(position: Int) {
        tap(R.id.rl_choose_tag)
        // The tag sheet appears asynchronously, so the test polls until the latest dialog is a
        // MaterialDialog.
        waitUntil("the tags") { ShadowDialog.getLatestDialog() is MaterialDialog }
        val sheet = ShadowDialog.getLatestDialog() as MaterialDialog
        val list = views<RecyclerView>(sheet.window!!.decorView).first()
        // measure(0, 0) means UNSPECIFIED with size 0; the layout then gives the list a size, so
        // view holders are bound and findViewHolderForAdapterPosition returns one instead of null.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Driver.idle()
    }

    /**
     * Each tap of btn_build must stop at the next missing item and show its toast, so the order
     * goods, agreement, start time, team follows the order in which the screen validates.
     */
    @Test fun publish_checksTheFormThenSendsACardToEachTeam() {
        signIn()
        val screen = publishScreen()
        screen.tap(R.id.btn_build)
        assertEquals("请选择商品", lastToast())
        screen.fillForm()
        screen.tap(R.id.btn_build)
        assertEquals("请同意群接龙用户协议", lastToast())
        screen.findViewById<CheckBox>(R.id.cb_protocol).isChecked = true
        screen.tap(R.id.btn_build)
        assertEquals("请选择开始时间", lastToast())
        screen.pickTime(R.id.rl_start_time, 0)
        screen.pickTime(R.id.rl_end_time, 1)
        screen.tap(R.id.btn_build)
        assertEquals("请选择需要发送的群聊", lastToast())
        screen.pickTeam("200002")
        screen.pickTag(0)
        screen.tap(R.id.btn_build)
        // The screen finishing is the sign that publishing succeeded; only after it are the server
        // and the team chat read.
        waitUntil("the publishing") { screen.isFinishing }

        // The new sale is the last row of groupSales; nme and fee hold the name and the group
        // price as strings.
        val sale = StubServer.state().table("groupSales").last()
        assertEquals("大米拼团", sale["nme"].asString)
        assertEquals("39.9", sale["fee"].asString)
        // Opens team 200002's chat as the signed-in user; its last row must be the card the
        // publish sent there.
        val card = chatWith("200002", team = true).rows().last().texts()
        assertTrue(card.contains("大米拼团") && card.contains("¥39.9"))
    }

    @Test fun preview_showsTheDraftWithoutItsActions() {
        signIn()
        val screen = publishScreen()
        screen.fillForm()
        screen.findViewById<CheckBox>(R.id.cb_protocol).isChecked = true
        screen.pickTime(R.id.rl_start_time, 0)
        screen.pickTime(R.id.rl_end_time, 1)
        screen.pickTeam("200002")
        screen.pickTag(0)
        // Preview opens a sheet with the draft, in which the join and want controls must be
        // hidden.
        screen.tap(R.id.btn_preview)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        val root = sheet.window!!.decorView
        assertTrue(root.texts().contains("大米拼团") && root.texts().contains("¥39.9"))
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_group_join).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.cb_want).visibility)
        // Passes only while groupSales still has exactly one row, so the preview created no sale
        // on the server.
        assertEquals(0, StubServer.state().table("groupSales").size - 1)
    }

    @Test fun agreement_opensTheTermsPage() {
        signIn()
        publishScreen().tap(R.id.tv_service)
        // Only the intent is checked; the web screen itself is never created.
        val page = Driver.nextIntent()
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("群接龙用户协议", page.getStringExtra("title"))
        assertTrue(page.getStringExtra("uri")!!.isNotEmpty())
    }

    // ----- the chat card and its sheet (李四's sale 1 in team 200002, where 张三 is a member) -----

    /** 李四's client posts the card of his sale [id] in team 200002. */
    private fun cardOfSale(id: Long = 1) {
        // Filled inside subscribe; the call must complete before subscribe returns, since the next
        // line dereferences sale with !!.
        var sale: GroupSale? = null
        // Takes the first entry of the response's data list for this sale id in team 200002.
        retrofit.create(GroupService::class.java).getGroupInfo(200002, id).subscribe { sale = it.data!![0] }
        sale!!.name = ""   // the card's copy lacks the name, so only the sheet's own fetch shows "李四"
        NimCloud.get().actAs("10002") {
            // buildGroupSaleMessage makes one message per listed team, so [0] is the one for
            // 200002; it is sent from account 10002's client.
            NIMClient.getService(MsgService::class.java).sendMessage(MessageBuilderExt.buildGroupSaleMessage(listOf("200002"), sale!!)[0], false)
        }
        Driver.idle()
    }

    private fun BaseMessageActivity.openSheet(): View {
        // Clicks the content of the last row, which is the card that cardOfSale posted.
        rows().last().findViewById<View>(R.id.nim_message_item_content).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Waiting on the publisher's name, not just on the dialog showing, ensures the fetched
        // sale is displayed before the test reads the sheet.
        waitUntil("the fresh sale") { sheet.window!!.decorView.texts().contains("李四") }
        return sheet.window!!.decorView
    }

    @Test fun card_showsTheSale() {
        // The card is posted before signing in, so it is already in team 200002's history when the
        // chat opens.
        cardOfSale()
        signIn()
        val card = chatWith("200002", team = true).rows().last().texts()
        // The expected texts are the sale's title, sold count over total, both prices and its tag,
        // as the server returns them.
        assertTrue(card.containsAll(listOf("有机大米团购", "已售：0/50", "¥69.9", "¥49.9", "生鲜")))
        // The countdown text depends on the current time, so only its prefix is checked.
        assertTrue(card.any { it.startsWith("距离拼团结束还剩") })
    }

    @Test fun sheet_showsTheFreshSale() {
        cardOfSale()
        signIn()
        val sheet = chatWith("200002", team = true).openSheet()
        // These texts come from the sheet's own fetch of the sale, not from the card.
        assertTrue(sheet.texts().containsAll(listOf("东北有机大米，团购价更优惠", "0人想要", "点击拼团", "（限购2份）")))
    }

    @Test fun want_countsTheWish() {
        cardOfSale()
        signIn()
        val sheet = chatWith("200002", team = true).openSheet()
        // The label updates at once, while the server's likes array changes asynchronously, hence
        // the waits.
        sheet.findViewById<CheckBox>(R.id.cb_want).performClick()
        assertEquals("1人想要", sheet.findViewById<CheckBox>(R.id.cb_want).text)
        waitUntil("the server") { StubServer.state().byId("groupSales", 1L).getAsJsonArray("likes").size() == 1 }
        // A second click withdraws the wish, which empties the array again.
        sheet.findViewById<CheckBox>(R.id.cb_want).performClick()
        waitUntil("the server") { StubServer.state().byId("groupSales", 1L).getAsJsonArray("likes").size() == 0 }
    }

    @Test fun join_makesAnUnpaidOrderAndOpensItsPayScreen() {
        cardOfSale()
        signIn()
        val sheet = chatWith("200002", team = true).openSheet()
        // Taps join, then confirms in the AlertDialog it raises.
        sheet.findViewById<View>(R.id.ll_group_join).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the joined toast") { lastToast() == "参团成功" }
        // Joining leads on to the pay screen; only its intent is read.
        val pay = Driver.nextIntent()
        assertEquals(PayOrderActivity::class.java.name, pay.component!!.className)
        val order = StubServer.state().byId("orders", pay.getStringExtra("id")!!.toLong())
        // The new order row's ste must be 0, which this test takes to mean unpaid.
        assertEquals(0, order["ste"].asInt)
        // The money extra carries two decimals, so 49.9 arrives as "49.90".
        assertEquals("49.90", pay.getStringExtra("money"))
    }

    @Test fun publisher_deletesASaleNotYetStarted() {
        // Signs in as the second account, which is the account cardOfSale posts as, so the sheet
        // belongs to its own sale.
        signIn("13800000002", "abcdef")
        // The sale starts two days from now and ends five days from now, so it has not started
        // when it is deleted.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2) }
        val time = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
        var id = 0L
        // subscribe must deliver the created sale before the next line reads id.
        retrofit.create(GroupService::class.java).createGroup(0L, "", "下周鸡蛋", 10, "20", "15", "1", "土鸡蛋", "", "200002",
            time.format(start.time), time.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 5) }.time), "生鲜", "")
            .subscribe { id = it.data!!.id }
        // Posts the card of the newly created sale, so the sheet opened next is that sale's.
        cardOfSale(id)
        val chat = chatWith("200002", team = true)
        val sheet = chat.openSheet()
        sheet.findViewById<View>(R.id.iv_group_del).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the deletion") { lastToast() == "删除拼团成功" }
        // Deleting marks the row with _deleted instead of removing it, so byId still finds it.
        assertTrue(StubServer.state().byId("groupSales", id)["_deleted"].asBoolean)
    }

    @Test fun pastSale_replacesTheSheetsSale() {
        // Seeds a second sale by account 10002 in team 200002 with fixed start and end times, so
        // it is listed among the team's past sales; its likes and joins start empty.
        StubServer.state().add("groupSales", JsonObject().apply {
            addProperty("uid", 10002); addProperty("mid", 1); addProperty("nme", "上月苹果"); addProperty("cnt", "10")
            addProperty("feo", "30"); addProperty("fee", "20"); addProperty("lmt", "1"); addProperty("cmt", "红富士")
            addProperty("dts", "2025-01-01 00:00"); addProperty("dte", "2025-02-01 00:00")
            add("teams", com.google.gson.JsonArray().apply { add("200002") })
            add("likes", com.google.gson.JsonArray()); add("joins", com.google.gson.JsonArray())
        })
        cardOfSale()
        signIn()
        val sheet = chatWith("200002", team = true).openSheet()
        val past = sheet.findViewById<RecyclerView>(R.id.rv_group_past)
        waitUntil("the past sales") { (past.adapter as GroupPastAdapter).data.size == 1 }  // the empty view is a row too
        // Laid out so that row 0 has a bound view holder to click.
        past.measure(0, 0); past.layout(0, 0, 1080, 2000)
        past.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The sheet swaps the sale it displays; the seeded name in tv_group_name shows that the
        // swap happened.
        waitUntil("the past sale") { sheet.findViewById<TextView>(R.id.tv_group_name).text == "上月苹果" }
        // The seeded sale's fixed time range makes it show as ended.
        assertTrue(sheet.texts().contains("已结束"))
    }

    /** The team chat's header shows the team's current and open sales; a tap opens the sale's sheet. */
    @Test fun teamHeader_showsTheTeamsSalesAndOpensOne() {
        // Account 10002 posts a team message first, so team 200002 appears in the recent chats
        // under its name.
        CommunityDriver.say("10002", "200002", "团购开始了", SessionTypeEnum.Team)
        signIn()
        CommunityDriver.recentChats().tapRow("示例花园团购群")
        val chat = Driver.next<BaseMessageActivity>()
        val hot = chat.findViewById<RecyclerView>(R.id.nim_team_hot_sales)
        // The safe cast keeps polling while the header's adapter is not yet set; the titles must
        // be exactly the one open sale.
        waitUntil("the team's sales") { (hot.adapter as? TeamHotSaleAdapter)?.data?.map { it.title } == listOf("有机大米团购") }
        val current = chat.findViewById<ViewGroup>(R.id.nim_team_current_sale)
        // The current sale block shows the title, pickup note, price and total count.
        waitUntil("the current sale") { current.texts().containsAll(listOf("有机大米团购", "周六自提", "¥49.9", "共(50)份")) }
        current.findViewById<View>(R.id.cl_group).tap()
        val sheet = ShadowDialog.getLatestDialog()
        // As in openSheet, the publisher's name appears only after the sheet's own fetch has
        // landed.
        waitUntil("the sale's sheet") { sheet.isShowing && sheet.window!!.decorView.texts().contains("李四") }
    }
}
