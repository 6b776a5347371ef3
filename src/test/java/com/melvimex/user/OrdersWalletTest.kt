/*
 * Drives the user module's screens under Robolectric against a stub server: order lists and
 * details, the wallet, recharging and system notices. Each test starts the app driver, signs in,
 * opens a screen by its route and polls with waitUntil until the asynchronous load shows. Then it
 * taps buttons and confirms dialogs, and checks both the views and the stub server's stored rows.
 * Notice tests first seed extra message rows in the stub state and only then open the screen, so
 * the seeded rows are part of the first load.
 */
package com.melvimex.user

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.melvimex.base.loadsir.core.LoadLayout
import com.melvimex.comm.manager.UserManager
import com.melvimex.stubserver.StubServer
import com.melvimex.user.AppDriver.confirmDialog
import com.melvimex.user.AppDriver.lastToast
import com.melvimex.user.AppDriver.next
import com.melvimex.user.AppDriver.open
import com.melvimex.user.AppDriver.pull
import com.melvimex.user.AppDriver.signIn
import com.melvimex.user.AppDriver.tap
import com.melvimex.user.AppDriver.type
import com.melvimex.user.AppDriver.waitUntil
import com.melvimex.user.viewmodel.ProfileViewModel
import com.melvimex.user.views.BillDetailActivity
import com.melvimex.user.views.BillListActivity
import com.melvimex.user.views.PurseActivity
import com.melvimex.user.views.RechargeActivity
import com.melvimex.user.views.SystemNoticeActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Orders and their detail, the wallet, recharging, notices. */
@RunWith(RobolectricTestRunner::class)
class OrdersWalletTest {

    @Before fun setUp() {
        AppDriver.start()
        signIn()
    }

    /**
     * Measures and lays the list out in a tall area so that rows further down also get bound view
     * holders; without this, findViewHolderForAdapterPosition returns null for rows that were
     * never laid out and the !! throws.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads the text of view id from every row in adapter order, laying the list out again for
     * each row through row.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    @Test fun orderList_unpaidOrderIsCancelled() {
        val bills = open<BillListActivity>("/user/bill")
        val pager = bills.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 1   // 待付款
        // The page's list is looked up afresh on each call instead of being kept, so every poll
        // reads the view the page fragment currently has.
        val list = { (pager.adapter!!.instantiateItem(pager, 1) as androidx.fragment.app.Fragment).requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil("the unpaid order") { list().adapter?.itemCount == 1 }
        assertEquals(listOf("待付款"), list().texts(R.id.type))
        list().row(0).findViewById<View>(R.id.greyButton).tap()
        confirmDialog()
        waitUntil("no unpaid order left") { list().adapter!!.itemCount == 0 }
        // The check reads the stored order row, not the screen: its ste field must now hold 4.
        assertEquals(4, StubServer.state().byId("orders", "23111401").get("ste").asInt)
    }

    @Test fun orderList_showsWhatTheDetailChanged() {
        val bills = open<BillListActivity>("/user/bill")
        val pager = bills.findViewById<ViewPager>(R.id.viewPager)
        val list = { (pager.adapter!!.instantiateItem(pager, 0) as androidx.fragment.app.Fragment).requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil("all orders") { list().adapter?.itemCount == 4 }
        val unpaid = list().texts(R.id.type).indexOf("待付款")
        list().row(unpaid).tap()
        val detail = next<BillDetailActivity>()
        val opened = shadowOf(bills).nextStartedActivityForResult
        waitUntil("the detail") { detail.findViewById<TextView>(R.id.type).text == "待支付" }
        detail.tap(R.id.graybutton)
        confirmDialog()
        waitUntil("the cancelled order") { detail.findViewById<TextView>(R.id.type).text == "已取消" }
        shadowOf(bills).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
        // A count of 2 needs one order that was already cancelled in the seeded data besides the
        // one cancelled here; the list must reload even though it gets RESULT_CANCELED.
        waitUntil("the list to show it") { list().texts(R.id.type).count { it == "已取消" } == 2 }
    }

    @Test fun orderDetail_shippedOrderIsConfirmed() {
        val detail = open<BillDetailActivity>("/user/bill_detail") { withString("id", "23111402") }
        waitUntil("the detail") { detail.findViewById<TextView>(R.id.type).text == "待收货/服务" }
        assertTrue(detail.findViewById<TextView>(R.id.address).text.isNotEmpty())
        detail.tap(R.id.greenbutton)
        confirmDialog()
        waitUntil("the order to be done") { detail.findViewById<TextView>(R.id.type).text == "已完成" }
        detail.tap(R.id.graybutton)
        confirmDialog()
        waitUntil("the order to be deleted") { detail.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
    }

    @Test fun orderDetail_pickupItemShownInFull() {
        val detail = open<BillDetailActivity>("/user/bill_detail") { withString("id", "23111403") }
        val pickup = detail.findViewById<RecyclerView>(R.id.ztRecyclerView)
        waitUntil("the pickup goods") { pickup.adapter?.itemCount == 1 }
        pickup.row(0).findViewById<View>(R.id.lookMore).tap()
        assertEquals("纯牛奶250ml×12", detail.findViewById<TextView>(R.id.tv_goods_name).text)
        assertEquals("X1", detail.findViewById<TextView>(R.id.tv_goods_number).text)
    }

    @Test fun wallet_balanceAndRecords() {
        val purse = open<PurseActivity>("/user/purse")
        // No wait comes before this check: the balance text is expected to be set by the time open
        // returns.
        assertEquals("100.0", purse.findViewById<TextView>(R.id.money).text)
        val records = purse.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the records") { records.adapter?.itemCount == 2 }
        // Finds the record's position by its name text instead of assuming which of the two rows
        // it is.
        val order = (0..1).first { records.row(it).findViewById<TextView>(R.id.name).text == "商城订单" }
        records.row(order).tap()
        // The intent the tap started must carry the order id in its id extra.
        val detail = AppDriver.started()
        assertEquals("23111403", detail.getStringExtra("id"))
    }

    @Test fun recharge_staysUnpaidUntilWechatConfirms() {
        val recharge = open<RechargeActivity>("/user/recharge")
        recharge.type(R.id.money, "50")
        recharge.tap(R.id.recharge)
        waitUntil("the WeChat order") { StubServer.lastPrepayId() != null }
        // Asking for the WeChat order alone must not change the stored balance.
        assertEquals(100.0, StubServer.state().byId("users", 10001).get("balance").asDouble, 0.001)

        // WeChat tells the server and then the app that the user paid
        assertTrue(StubServer.confirmPayment(StubServer.lastPrepayId()))
        // Packs a success response (errCode 0) the way the SDK packs it, adds the token entry, and
        // sends it to the app's pay entry activity, as the WeChat app would.
        val answer = Bundle()
        PayResp().apply { errCode = 0 }.toBundle(answer)
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(AppDriver.app, MMessageActV2.Args().apply {
            targetPkgName = AppDriver.app.packageName
            targetClassName = "com.melvimex.sesame.wxapi.WXPayEntryActivity"
            bundle = answer
        })
        // Lets the pay entry activity that the send started run, so it can pass the result on to
        // the recharge screen.
        next<Activity>()
        waitUntil("the recharge to close") { recharge.isFinishing }
        assertEquals("充值成功", lastToast())
        assertEquals(150.0, StubServer.state().byId("users", 10001).get("balance").asDouble, 0.001)
    }

    /** [count] system notices more for 张三 (he has two); his notices screen, with its list once the first page is in. */
    private fun notices(count: Int): Pair<SystemNoticeActivity, RecyclerView> {
        for (i in 1..count) StubServer.state().add("messages", com.google.gson.JsonObject().apply {
            addProperty("id", 100 + i); addProperty("uid", 10001); addProperty("inn", 0); addProperty("nme", "通知$i")
            addProperty("tip", "内容$i"); addProperty("img", ""); addProperty("dte", 1700000000000 + i * 1000L); addProperty("ste", 0)
            addProperty("tpe", 0); addProperty("tid", 0); addProperty("flg", 0)
        })
        val notices = open<SystemNoticeActivity>("/user/system/notice") { withInt("from", 0) }
        val list = notices.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 10 notices: with the two already there, notices(8) makes exactly
        // 10, so the next page is empty, and notices(12) makes 14, leaving 4 for the second page.
        waitUntil("the first page") { list.adapter?.itemCount == 10 }
        return notices to list
    }

    @Test fun notices_pageOnAndOpen() {
        val (notices, list) = notices(12)
        assertEquals("系统消息", notices.findViewById<TextView>(R.id.tv_title).text)
        assertTrue(list.row(0).findViewById<TextView>(R.id.tv_time).text.startsWith("2023年11月")) // dte in milliseconds
        // at the end of the list, pulling up loads the next page of the same notices
        list.scrollToPosition(9)
        AppDriver.idle()
        // A negative pull drags upward at the end of the list, which asks for the next page.
        notices.findViewById<View>(R.id.refreshLayout).pull(-600f)
        waitUntil("the second page") { list.adapter!!.itemCount > 10 }
    }

    /** A next page with nothing in it keeps the notices shown and ends the loading footer. */
    @Test fun notices_anEmptyNextPageKeepsTheList() {
        val (notices, list) = notices(8)
        list.scrollToPosition(9)
        AppDriver.idle()
        val refresh = notices.findViewById<View>(R.id.refreshLayout)
        refresh.pull(-600f)
        // The test waits on the view model's state stream rather than the adapter, because an
        // empty page leaves the item count at 10 and the count cannot show that loading has ended.
        val states = ViewModelProvider(notices).get(ProfileViewModel::class.java).observeViewState()
        waitUntil("the second page") { states.blockingFirst().let { !it.loading && it.page == 3 } }
        AppDriver.idle()
        // The empty page added nothing, so the 10 rows from the first page remain.
        assertEquals(10, list.adapter!!.itemCount)
        // A null current callback on the LoadLayout around the refresh layout, and the refresh
        // layout still visible, mean that no status page has replaced the list.
        assertEquals(null to View.VISIBLE, (refresh.parent as LoadLayout).currentCallback to refresh.visibility)
    }
}
