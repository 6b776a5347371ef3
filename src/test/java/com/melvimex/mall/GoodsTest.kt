/*
 * Robolectric tests open the goods detail screen for several goods ids and check what it shows and
 * what each button starts: the cart, the pickup picker, an order, the customer-service chat, IM
 * sharing and the group-buy choice. The detail helper waits for goodInfo, so the server's goods
 * have loaded before any view is read. Chat effects are checked through the uikit Driver's message
 * history, and the group-buy choice through the shared view model, where the goods arrive
 * asynchronously.
 */
package com.melvimex.mall

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.mall.MallDriver.shared
import com.melvimex.mall.MallDriver.startedScreen
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.views.activity.GoodInfoDetailActivity
import com.melvimex.mall.views.activity.HomeTabsActivity
import com.melvimex.stubserver.StubServer
import com.melvimex.mall.MallDriver.lastToast
import com.melvimex.mall.MallDriver.open
import com.melvimex.mall.MallDriver.signIn
import com.melvimex.mall.MallDriver.tap
import com.melvimex.mall.MallDriver.waitUntil
import com.netease.nim.uikit.Driver
import com.netease.nim.uikit.business.session.extension.GoodAttachment
import com.netease.nim.uikit.business.transfer.TransferActivity
import com.netease.nim.uikit.business.transfer.TransferContact
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

/** The goods detail and what starts from it. */
@RunWith(RobolectricTestRunner::class)
class GoodsTest {

    @Before fun setUp() {
        MallDriver.start()
        signIn()
    }

    /**
     * Passes the id and the fromGroup flag as extras and waits until goodInfo is non-null.
     */
    private fun detail(id: String, fromGroup: Boolean = false): GoodInfoDetailActivity =
        open<GoodInfoDetailActivity>("/mall/goodDetail") { withString("id", id); withBoolean("fromGroup", fromGroup) }
            .also { d -> waitUntil("goods $id") { d.goodInfo != null } }

    private fun GoodInfoDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A goods' prices, sales, stock, spec and description; a flash sale counts down to its start or end. */
    @Test fun detail_normalAndFlashSale() {
        val rice = detail("1")
        // Sales and stock are joined on one line, and the original price carries a ¥ prefix that
        // the current price lacks.
        assertEquals(listOf("有机大米5kg", "月销 12 仅剩 100 份", "59.9", "¥69.9", "示例农场", "5kg/袋", "快递配送"),
            listOf(R.id.ptname, R.id.ptNumber, R.id.ptPrice, R.id.yuanjia2, R.id.ppName, R.id.guige, R.id.tv_ps).map { rice.text(it) })
        // The description HTML goes into the WebView through loadDataWithBaseURL, and the shadow
        // records the data passed.
        assertEquals("<p>东北有机大米，当季新米。</p>", (shadowOf(rice.findViewById<android.webkit.WebView>(R.id.webView)) as ShadowWebView).lastLoadDataWithBaseURL.data)
        // Goods 4 is a running flash sale, counting down; goods 5 has not started yet, and its buy
        // button is not clickable.
        assertEquals(true, detail("4").text(R.id.keepTime).startsWith("倒计时"))
        val coming = detail("5")
        assertEquals(true, coming.text(R.id.keepTime).startsWith("待开启"))
        assertEquals(false, coming.findViewById<View>(R.id.qgButton).isClickable)
    }

    /** Delivered goods go into the cart, pickup goods to the pickup screen, "buy now" to the order with one piece. */
    @Test fun detail_cartAndBuyNow() {
        // Goods 1 is delivered goods, so it goes straight into the cart with a success toast and
        // one server row.
        detail("1").tap(R.id.addMarket)
        waitUntil("the cart row") { lastToast() == "添加成功" }
        assertEquals(1, StubServer.state().table("cart").size)
        detail("2").tap(R.id.addMarket)
        // Goods 2 is pickup goods, so it makes no cart row; it opens SelectAddressActivity with
        // makeType "1", tag "1" and id "2".
        startedScreen().let { assertEquals(listOf("SelectAddressActivity", "1", "1", "2"), listOf(it.first) + listOf("makeType", "tag", "id").map { k -> it.second.getStringExtra(k) }) }
        val apples = detail("4")
        // Buy now starts MakeOrderActivity with makeType "2" and a one-item list: goods 4 at 12.5
        // with a count of 1.
        apples.tap(R.id.qgButton)
        startedScreen().let {
            assertEquals("MakeOrderActivity" to "2", it.first to it.second.getStringExtra("makeType"))
            val item = it.second.getParcelableArrayListExtra<ChartItemDate>("list")!!.single()
            assertEquals(listOf("4", "苹果1kg", "12.5"), listOf(item.id, item.name, item.current_price))
            assertEquals(1, item.cnt)
        }
        apples.tap(R.id.toMarket)
        assertEquals("ShoppingCartActivity", startedScreen().first)
    }

    /** Customer service opens the chat with the service account the server names. */
    @Test fun detail_customerService() {
        detail("1").tap(R.id.iv_service)
        // The chat screen's "account" extra carries the service account 10000.
        startedScreen().let { assertEquals("P2PMessageActivity" to "10000", it.first to it.second.getStringExtra("account")) }
    }

    /** Sharing to an IM friend forwards the goods as a chat card. */
    @Test fun detail_shareToFriend() {
        val rice = detail("1")
        rice.tap(R.id.iv_share)
        (ShadowDialog.getLatestDialog() as MaterialDialog).findViewById<View>(com.melvimex.comm.R.id.tv_share_friend).tap()
        // The friend picker is started for a result with rice's REQUEST_SHARE_GOOD code.
        val picker = MallDriver.forResult(rice)
        assertEquals(TransferActivity::class.java.name to rice.REQUEST_SHARE_GOOD, picker.intent.component!!.className to picker.requestCode)
        // The picker's result is delivered by hand with a single contact, account 10002.
        shadowOf(rice).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(TransferActivity.RESULT_DATA, arrayListOf(TransferContact("10002", false, "李四"))))
        var got: List<IMMessage> = emptyList()
        // got is reassigned inside the wait, so the last history fetched is still available after
        // it returns.
        waitUntil("the card") { got = Driver.history("10002", "10001"); got.isNotEmpty() }
        assertEquals("1", (got.last().attachment as GoodAttachment).id)
    }

    /** Chosen for a group-buy post, the goods go to the shared view model and the mall closes. */
    @Test fun detail_chooseForGroupBuy() {
        val tabs = open<HomeTabsActivity>("/mall/tabs") { withBoolean("fromGroup", true) }
        // Started from tabs through ARouter with request code 1010, so tabs can receive the
        // detail's result below.
        ARouter.getInstance().build("/mall/goodDetail").withString("id", "1").withBoolean("fromGroup", true).navigation(tabs, 1010)
        val chosen = MallDriver.next<GoodInfoDetailActivity>()
        waitUntil("the goods") { chosen.goodInfo != null }
        // In group-buy mode the add-to-cart button is INVISIBLE, which hides it but keeps its
        // space.
        assertEquals(View.INVISIBLE, chosen.findViewById<View>(R.id.addMarket).visibility)
        chosen.tap(R.id.btn_choose)
        assertEquals(true, chosen.isFinishing)
        waitUntil("the chosen goods") { shared.mGroupGoods.value?.title == "有机大米5kg" }
        // Handing the chosen screen's result to tabs makes tabs finish too, which closes the mall.
        shadowOf(tabs).receiveResult(shadowOf(tabs).nextStartedActivityForResult.intent, shadowOf(chosen).resultCode, null)
        assertEquals(true, tabs.isFinishing)
    }
}
