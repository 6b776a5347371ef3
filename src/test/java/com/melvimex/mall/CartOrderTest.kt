/*
 * Robolectric tests walk the purchase flow: the cart, the pickup-point picker, making an order
 * with freight and a coupon, group-buy orders and the pay screen. Cart rows are seeded on the stub
 * server with cartRow before the cart opens, so its first load already shows them. Screens that
 * one screen starts are reached with next, startedScreen or forResult. Robolectric does not
 * deliver activity results on its own, so results are handed back with receiveResult. The amounts
 * all trace one catalog: goods 1 at 59.9, goods 4 at 12.5, freight 10.0 and a starting balance of
 * 100.0.
 */
package com.melvimex.mall

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvimex.base.entity.MakeOrderBean
import com.melvimex.mall.MallDriver.cartRow
import com.melvimex.mall.MallDriver.row
import com.melvimex.mall.MallDriver.startedScreen
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.views.activity.CouponActivity
import com.melvimex.mall.views.activity.MakeOrderActivity
import com.melvimex.mall.views.activity.PayOrderActivity
import com.melvimex.mall.views.activity.SelectAddressActivity
import com.melvimex.mall.views.activity.ShoppingCartActivity
import com.melvimex.stubserver.State
import com.melvimex.stubserver.StubServer
import com.melvimex.mall.MallDriver.confirmDialog
import com.melvimex.mall.MallDriver.idle
import com.melvimex.mall.MallDriver.lastToast
import com.melvimex.mall.MallDriver.next
import com.melvimex.mall.MallDriver.open
import com.melvimex.mall.MallDriver.signIn
import com.melvimex.mall.MallDriver.tap
import com.melvimex.mall.MallDriver.type
import com.melvimex.mall.MallDriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The cart, the pickup point, the order, the group-buy order, paying. */
@RunWith(RobolectricTestRunner::class)
class CartOrderTest {

    @Before fun setUp() {
        MallDriver.start()
        signIn()
    }

    /**
     * Converts to String because a TextView's text can be a Spanned or another CharSequence that
     * never equals a String literal in assertEquals.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Opens the cart and waits until its outer list has at least one item, meaning the seeded rows
     * have arrived; a cart with nothing seeded would never pass this wait.
     */
    private fun cart(): ShoppingCartActivity = open<ShoppingCartActivity>("/mall/mark").also { c ->
        waitUntil("the cart") { c.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
    }

    /**
     * Returns the nested secondRecyclerView of the outer list's last row, which holds the goods
     * rows the tests select; in these tests its row 0 is goods 1.
     */
    private fun ShoppingCartActivity.shopGoods(): RecyclerView =
        findViewById<RecyclerView>(R.id.recyclerView).let { it.row(it.adapter!!.itemCount - 1) }.findViewById(R.id.secondRecyclerView)

    /** Two groups, a selection's total follows "+", select-all, settling, deleting. */
    @Test fun cart_totalSettleDelete() {
        // Goods 1 goes in with a count of 2 and goods 4 with a count of 1; the header below counts
        // rows ("2件"), not the 3 pieces.
        cartRow(pid = 1, cnt = 2); cartRow(pid = 4, cnt = 1)
        val cart = cart()
        assertEquals("已加商品2件", cart.text(R.id.chartNumber))
        cart.shopGoods().row(0).findViewById<View>(R.id.select).tap()
        // Selecting goods 1 with a count of 2 gives 2 × 59.9 = 119.8.
        assertEquals("119.8", cart.text(R.id.allmoney))
        // "+" raises the count to 3, and the screen shows 3 × 59.9 = 179.7 at once; the server's
        // cnt is only waited for afterwards.
        cart.shopGoods().row(0).findViewById<View>(R.id.add).tap()
        assertEquals("179.7", cart.text(R.id.allmoney))
        waitUntil("the new count") { State.i(StubServer.state().table("cart")[0], "cnt") == 3 }
        // Select-all adds goods 4: 179.7 + 12.5 = 192.2.
        cart.tap(R.id.allSelect)
        assertEquals("192.2", cart.text(R.id.allmoney))
        cart.tap(R.id.makeOrder)
        // Settling starts a screen for a result with request code 1000 and passes both selected
        // rows in "list".
        val settle = MallDriver.forResult(cart)
        assertEquals(1000, settle.requestCode)
        assertEquals(2, settle.intent.getParcelableArrayListExtra<ChartItemDate>("list")?.size)
        cart.tap(R.id.delGoods)
        // Confirms the delete prompt; afterwards both the server table and the header must show an
        // empty cart.
        confirmDialog()
        waitUntil("an empty cart") { StubServer.state().table("cart").isEmpty() && cart.text(R.id.chartNumber) == "已加商品0件" }
    }

    /** A pickup point, a time and a phone put pickup goods into the cart; the screen waits for all three. */
    @Test fun pickup_pointTimePhone() {
        // These are the extras the goods detail screen sends for the pickup goods with id "2".
        val pick = open<SelectAddressActivity>("/mall/select_address") { withString("makeType", "1"); withString("tag", "1"); withString("id", "2") }
        val points = pick.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the points") { points.adapter!!.itemCount == 2 }
        // Tapped before a point, a time or a phone has been chosen, ok reports the missing time
        // and the screen stays open.
        pick.tap(R.id.ok)
        assertEquals("请选择自提时间" to false, lastToast() to pick.isFinishing)
        points.row(1).findViewById<View>(R.id.main).tap()
        pick.tap(R.id.selectTime)
        // The time options sit in a dialog attached to the window's decor view; the first child of
        // ll_time is the 09:00-12:00 slot.
        pick.window.decorView.findViewById<android.view.ViewGroup>(R.id.ll_time).getChildAt(0).tap()
        // Only the slot at the end of the text is checked, not what comes before it.
        assertEquals(true, pick.text(R.id.ztTime).endsWith(" 09:00-12:00"))
        pick.type(R.id.tel, "13800000001")
        pick.tap(R.id.ok)
        waitUntil("the cart row") { pick.isFinishing }
        // single() also asserts that exactly one cart row was made; ztid "2" is the second point,
        // the one tapped.
        val row = StubServer.state().table("cart").single()
        assertEquals(listOf("2", "1", "2", "13800000001"), listOf("pid", "psfs", "ztid", "thhm").map { State.s(row, it) })
    }

    /** The default address, freight under the free-shipping sum, a coupon the cart meets, then the order and its payment. */
    @Test fun order_freightCouponSubmit() {
        cartRow(pid = 1, cnt = 1)
        val cart = cart()
        cart.shopGoods().row(0).findViewById<View>(R.id.select).tap()
        cart.tap(R.id.makeOrder)
        val order = next<MakeOrderActivity>()
        // 69.9 is 59.9 for the goods plus 10.0 freight; the name field fills once the default
        // address has loaded, so both are waited for together.
        waitUntil("the freight and the address") { order.text(R.id.allmoney) == "69.9" && order.text(R.id.name).isNotEmpty() }
        // psMoney shows the freight with the weight in brackets.
        assertEquals("示例花园1栋1单元101" to "¥10.0(5.0kg)", order.text(R.id.name) to order.text(R.id.psMoney))
        order.tap(R.id.selectCoupon)
        val coupons = next<CouponActivity>()
        val list = coupons.findViewById<RecyclerView>(R.id.recyclerView)
        // Only one coupon is offered: the one whose conditions the 59.9 cart meets.
        waitUntil("the coupons this cart meets") { list.adapter!!.itemCount == 1 }
        assertEquals("全场满50减5", list.row(0).findViewById<TextView>(R.id.name).text)
        list.row(0).findViewById<View>(R.id.main).tap()
        // Delivers the coupon screen's result code and intent to order against the intent that
        // order started.
        shadowOf(order).receiveResult(shadowOf(order).nextStartedActivityForResult.intent, shadowOf(coupons).resultCode, shadowOf(coupons).resultIntent)
        // The coupon takes 5 off: 69.9 − 5 = 64.9.
        assertEquals("64.9", order.text(R.id.allmoney))
        order.tap(R.id.makeOrder)
        startedScreen().let { assertEquals("PayOrderActivity" to "64.9", it.first to it.second.getStringExtra("money")) }
        val made = StubServer.state().last("orders")
        // The stored order's fee is 64.9 and coupon 1's ste becomes 1; the ordered goods have also
        // left the cart.
        assertEquals(listOf(64.9, 1), listOf(State.d(made, "fee"), State.i(StubServer.state().byId("coupons", 1), "ste")))
        assertEquals(true, StubServer.state().table("cart").isEmpty())
    }

    /** A cart exactly at the free-shipping sum is not above it, so it pays the freight. */
    @Test fun order_freightAtTheFreeShippingSum() {
        // Setting szsx to 59.9 on the shared config makes it equal to the one-piece subtotal, and
        // the total still reads 59.9 + 10.0 = 69.9.
        StubServer.state().config.addProperty("szsx", 59.9)
        cartRow(pid = 1, cnt = 1)
        val cart = cart()
        cart.shopGoods().row(0).findViewById<View>(R.id.select).tap()
        cart.tap(R.id.makeOrder)
        val order = next<MakeOrderActivity>()
        waitUntil("the freight") { order.text(R.id.psMoney) == "¥10.0(5.0kg)" && order.text(R.id.allmoney) == "69.9" }
    }

    /** A group-buy order joins the sale with the default address and goes to payment. */
    @Test fun order_groupBuy() {
        // The bean is built positionally; its 49.9 becomes the amount sent to payment below.
        val sale = MakeOrderBean("有机大米团购", "周六自提", 49.9f, 69.9f, "", 2, 1, 200002, 1, 0)
        val order = open<MakeOrderActivity>("/mall/make_order") { withBoolean("fromGroup", true); withParcelable("groupOrder", sale) }
        // Submitting waits until the default address id 1 has reached the group order.
        waitUntil("the address") { order.groupOrder!!.addressId == 1 }
        order.tap(R.id.makeOrder)
        startedScreen().let { assertEquals("PayOrderActivity" to "49.9", it.first to it.second.getStringExtra("money")) }
        // Joining appends one entry to the sale's joins array on the server.
        assertEquals(1, StubServer.state().byId("groupSales", 1).getAsJsonArray("joins").size())
    }

    /** WeChat (the default) gets a payment order from the server and waits for WeChat: unpaid, the screen stays. */
    @Test fun pay_wechatUnpaid() {
        val pay = open<PayOrderActivity>("/mall/pay") { withString("id", "23111401"); withString("money", "59.9") }
        pay.tap(R.id.pay)
        // lastPrepayId becomes non-null once the server has created the payment order; idle then
        // runs the rest, and with no WeChat result the order keeps ste 0 and the screen stays.
        waitUntil("the payment order") { StubServer.lastPrepayId() != null }
        idle()
        assertEquals(false, pay.isFinishing)
        assertEquals(0, State.i(StubServer.state().byId("orders", "23111401"), "ste"))
    }

    /** An order paid from the balance with the pay password is an order payment (tpe 21), not a coupon's. */
    @Test fun pay_fromBalance() {
        val pay = open<PayOrderActivity>("/mall/pay") { withString("id", "23111401"); withString("money", "59.9") }
        // payFromBalance chooses the balance method and enters the pay password on this screen.
        MallDriver.payFromBalance(pay)
        waitUntil("the payment") { pay.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        assertEquals(1, State.i(StubServer.state().byId("orders", "23111401"), "ste"))
        // 100.0 − 59.9 = 40.1; the 0.001 delta absorbs the floating-point error of the
        // subtraction.
        assertEquals(40.1, State.d(StubServer.state().byId("users", 10001), "balance"), 0.001)
    }
}
