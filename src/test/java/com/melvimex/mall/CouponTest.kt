/*
 * Robolectric tests cover two kinds of coupon: order coupons, browsed or picked against a cart,
 * and welfare coupons from the welfare centre, whose detail page claims, buys, redeems, rates and
 * shares them. Tests change rows on the stub server (myWelfare, redeems) before opening a screen,
 * because each screen reads the server when it loads. The welfare helper waits for the detail's
 * title before any tap. Buying goes through the same pay screen and balance helper as orders, so
 * the result is checked on the users and myWelfare tables.
 */
package com.melvimex.mall

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonObject
import com.melvimex.mall.MallDriver.row
import com.melvimex.mall.MallDriver.startedScreen
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.views.activity.CouponActivity
import com.melvimex.mall.views.activity.CouponDeatilActivity
import com.melvimex.mall.views.activity.CouponDeatilNewActivity
import com.melvimex.mall.views.activity.CouponNewActivity
import com.melvimex.mall.views.activity.InvalidCouponActivity
import com.melvimex.mall.views.activity.PayOrderActivity
import com.melvimex.stubserver.State
import com.melvimex.stubserver.StubServer
import com.melvimex.mall.MallDriver.idle
import com.melvimex.mall.MallDriver.lastToast
import com.melvimex.mall.MallDriver.open
import com.melvimex.mall.MallDriver.signIn
import com.melvimex.mall.MallDriver.tap
import com.melvimex.mall.MallDriver.waitUntil
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Order coupons and welfare coupons. */
@RunWith(RobolectricTestRunner::class)
class CouponTest {

    @Before fun setUp() {
        MallDriver.start()
        signIn()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Treats a list whose adapter is not set yet as empty, so waits that compare counts keep
     * polling instead of throwing.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0
    /**
     * Reads the given TextView of every row in order, for example ["有机大米立减10元"] on the expired
     * tab.
     */
    private fun RecyclerView.texts(id: Int) = (0 until count()).map { row(it).findViewById<TextView>(id).text.toString() }

    /**
     * Builds a one-piece cart line with the goods id, pid and price that the picker receives
     * through the "carts" extra.
     */
    private fun cartItem(goods: String, pid: Int, price: String) = ChartItemDate().apply { good_id = goods; this.pid = pid; current_price = price; cnt = 1 }

    /** Browsing shows usable and expired coupons; picking offers only those the cart meets (by goods category and sum). */
    @Test fun orderCoupons_browseAndPick() {
        // Type 1 browses the user's coupons; type 0, used by pick below, chooses one for an order.
        val browse = open<CouponActivity>("/mall/coupon") { withInt("type", 1) }
        val list = browse.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("usable coupons") { list.count() == 2 }
        // The tab layout's second child switches to expired coupons, and the list shrinks from 2
        // to 1.
        browse.findViewById<CommonTabLayout>(R.id.commonTabLayout).getChildAt(1).tap()
        waitUntil("expired coupons") { list.count() == 1 }
        assertEquals(listOf("有机大米立减10元"), list.texts(R.id.name))
        // Opens the picker with the order sum and the cart lines, the two things the offered
        // coupons are matched against.
        fun pick(cart: ChartItemDate, money: Double) = open<CouponActivity>("/mall/coupon") {
            withInt("type", 0); withDouble("money", money); withParcelableArrayList("carts", arrayListOf(cart))
        }.findViewById<RecyclerView>(R.id.recyclerView)
        // A 20.0 cart of goods 2 is offered only the fresh-goods coupon, not the store-wide one
        // that the 59.9 cart in CartOrderTest was offered.
        val fresh = pick(cartItem("2", 2, "20.0"), 20.0)
        waitUntil("the fresh-goods coupon") { fresh.count() == 1 }
        assertEquals(listOf("生鲜果蔬9折"), fresh.texts(R.id.name))   // (the sum rule: the order's)
    }

    /** An order coupon's value, validity and rules; "use" opens the mall. */
    @Test fun orderCouponDetail() {
        val browse = open<CouponActivity>("/mall/coupon") { withInt("type", 1) }
        val list = browse.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("usable coupons") { list.count() == 2 }
        // Row 1 is the discount coupon; its detail shows the rate as "9.0折" and its validity
        // range.
        list.row(1).findViewById<View>(R.id.main).tap()
        val detail = MallDriver.next<CouponDeatilActivity>()
        assertEquals("9.0折" to "2026-01-01 - 2030-12-31", detail.text(R.id.money) to detail.text(R.id.keep))
        detail.tap(R.id.tv_use)
        // "Use" starts the mall's HomeTabsActivity.
        assertEquals("HomeTabsActivity", startedScreen().first)
    }

    /** The welfare centre's tabs ("我的" first), the filter popup, each tab's coupons, the links to used and invalid ones. */
    @Test fun welfareCentre_tabsListsLinks() {
        val centre = open<CouponNewActivity>("/mall/coupon/new")
        val tabs = centre.findViewById<SlidingTabLayout>(R.id.commonTabLayout)
        waitUntil("the categories") { tabs.tabCount == 3 }
        // Returns the root view of the i-th NewCouponListFragment, in the fragment manager's
        // order; requireView throws if that fragment has no view yet.
        val page = { i: Int -> centre.supportFragmentManager.fragments.filterIsInstance<com.melvimex.mall.views.fragment.NewCouponListFragment>()[i].requireView() }
        waitUntil("my coupons") { page(0).findViewById<RecyclerView>(R.id.recyclerView).count() == 1 }
        // idle runs the work the click posted, so startedScreen already sees the started screen.
        page(0).findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick(); idle()
        assertEquals(1, startedScreen().second.getIntExtra("id", 0))   // the catalog entry of my coupon
        // The arrow opens the category popup; tapping row 1 there moves the pager to page 1.
        centre.tap(R.id.iv_arrow_more)
        (centre.window.decorView as android.view.ViewGroup).let { it.getChildAt(it.childCount - 1) }   // the popup, shown last
            .findViewById<RecyclerView>(R.id.recyclerView).let { it.row(1).findViewById<View>(R.id.tv_category).tap() }
        assertEquals(1, centre.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // Every attached fragment's list is checked, so the page with two coupons counts whatever
        // its index in the manager.
        waitUntil("the 美食 coupons") { centre.supportFragmentManager.fragments.any { f -> f.view?.findViewById<RecyclerView>(R.id.recyclerView)?.count() == 2 } }
        centre.tap(R.id.tv_invalid_coupon)
        // The invalid link opens the list with state 3; the verified link on the first page opens
        // it with state 2.
        assertEquals(3, startedScreen().second.getIntExtra("state", 0))
        page(0).findViewById<View>(R.id.tv_coupon_verified).tap()
        assertEquals(2, startedScreen().second.getIntExtra("state", 0))
    }

    /** Used coupons (state 2) are listed and open their catalog entry (state 3 takes the same path). */
    @Test fun usedCoupons() {
        StubServer.state().byId("myWelfare", 1).addProperty("ste", 2)   // the merchant verified it
        // State 2 lists used coupons, and myWelfare row 1 was just set to ste 2, so it appears.
        val used = open<InvalidCouponActivity>("/mall/coupon/invalid") { withInt("state", 2) }
        val list = used.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the used coupon") { list.count() == 1 }
        list.row(0).performClick(); idle()
        assertEquals(1, startedScreen().second.getIntExtra("id", 0))
    }

    /**
     * Opens the detail for a catalog id and waits until logo_title has text, the sign that the
     * coupon has loaded.
     */
    private fun welfare(id: Int): CouponDeatilNewActivity = open<CouponDeatilNewActivity>("/mall/coupon_detail_new") { withInt("id", id) }
        .also { d -> waitUntil("coupon $id") { d.text(R.id.logo_title).isNotEmpty() } }

    /** A free coupon is claimed; a paid one is bought from the balance as a coupon (tpe 71). */
    @Test fun welfareDetail_claimOrBuy() {
        // Coupon 3 is free and not yet the user's, so the button offers to claim it; once claimed,
        // the same button switches to the verify label.
        val free = welfare(3)
        assertEquals("领取到我的福利", free.text(R.id.bottom))
        free.tap(R.id.bottomLayout)
        waitUntil("the claimed coupon") { free.text(R.id.bottom) == "立即核销" }
        assertEquals("领取成功", lastToast())
        val paid = welfare(2)
        // Coupon 2 is paid, and the button shows its price of 9.9.
        assertEquals("¥9.9抢", paid.text(R.id.bottom))
        paid.tap(R.id.bottomLayout)
        val pay = MallDriver.next<PayOrderActivity>()
        assertEquals("火锅满100减30" to "9.9", pay.text(R.id.tv_coupon_name) to pay.text(R.id.pay_money))
        MallDriver.payFromBalance(pay)
        waitUntil("the bought coupon") { pay.isFinishing }
        // 100.0 − 9.9 = 90.1 left in the balance.
        assertEquals(90.1, State.d(StubServer.state().byId("users", 10001), "balance"), 0.001)
        // Exactly one myWelfare row for user 10001 and catalog entry 2, so the purchase added a
        // single row.
        assertEquals(1, StubServer.state().table("myWelfare").count { State.l(it, "uid") == 10001L && State.i(it, "pid") == 2 })
    }

    /** After a redeem code, the buy button's price is the one the payment screen asks. */
    @Test fun welfareDetail_buyAtTheRedeemedPrice() {
        // A redeems row for this user and coupon 2 at 5.0 replaces the 9.9 price both on the
        // button and on the payment screen.
        StubServer.state().add("redeems", JsonObject().apply { addProperty("uid", 10001); addProperty("pid", 2); addProperty("price", 5.0) })
        val paid = welfare(2)
        assertEquals("¥5.0抢", paid.text(R.id.bottom))
        paid.tap(R.id.bottomLayout)
        assertEquals("5.0", MallDriver.next<PayOrderActivity>().text(R.id.pay_money))
    }

    /** "立即核销" shows the code the server issued for my coupon. */
    @Test fun welfareDetail_verificationCode() {
        val mine = welfare(1)
        // Coupon 1 already belongs to the user, so the bottom button asks for its verification
        // code.
        mine.tap(R.id.bottomLayout)
        // The code appears in a dialog, so it is looked up through the window's decor view and
        // waited for until the view exists.
        waitUntil("the code") { mine.window.decorView.findViewById<TextView>(R.id.tv_code) != null }
        assertEquals(StubServer.couponCode(1), mine.window.decorView.findViewById<TextView>(R.id.tv_code).text.toString())
    }

    /** A used, unrated coupon takes stars and words, then shows the comment. */
    @Test fun welfareDetail_rate() {
        // ste 2 marks the coupon used; with no comment yet, the comment box is shown.
        StubServer.state().byId("myWelfare", 1).addProperty("ste", 2)
        val used = welfare(1)
        assertEquals(View.VISIBLE, used.findViewById<View>(R.id.ll_comment).visibility)
        used.findViewById<MaterialRatingBar>(R.id.starBar).rating = 5f
        used.findViewById<TextView>(R.id.et_comment).text = "好吃"
        used.tap(R.id.btn_commit)
        // After commit the count reads "(1条)" and the comment box is hidden.
        waitUntil("the comment") { used.text(R.id.tv_comment_count) == "(1条)" }
        assertEquals(View.GONE, used.findViewById<View>(R.id.ll_comment).visibility)
    }

    /** The merchant's phone is dialled, its page opened, the coupon shared to IM friends. */
    @Test fun welfareDetail_callVisitShare() {
        val d = welfare(1)
        // The phone opens a list dialog; clicking its first row dials.
        d.tap(R.id.phone)
        (ShadowDialog.getLatestDialog() as MaterialDialog).let { dialog ->
            dialog.findViewById<RecyclerView>(com.afollestad.materialdialogs.R.id.md_recyclerview_content).row(0).performClick(); idle()
        }
        // The dial intent is read from the application's started activities, not from d's.
        assertEquals("tel:020-12345678", shadowOf(MallDriver.app).nextStartedActivity.data.toString())
        d.tap(R.id.card_merchant)
        // The merchant card opens a page titled with the merchant's name, with type 2.
        startedScreen().let { assertEquals("示例餐厅" to 2, it.second.getStringExtra("title") to it.second.getIntExtra("type", 0)) }
        d.tap(R.id.iv_share)
        (ShadowDialog.getLatestDialog() as MaterialDialog).findViewById<View>(com.melvimex.comm.R.id.tv_share_friend).tap()
        // Sharing to friends starts the IM contact picker for a result with request code 10001.
        assertEquals(10001, MallDriver.forResult(d).requestCode)
    }
}
