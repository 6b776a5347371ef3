/*
 * Robolectric tests of HomeTabsActivity, opened through its ARouter path with a start tab and a
 * group-buy flag, and of its four fragment pages, run against seed data. tabs() navigates and
 * builds the activity, page<F>() returns the view of the first fragment of type F, and row/text
 * force a layout so rows exist. Pages load their lists and HTML in the background, so each test
 * first waits for that content. It then taps rows and checks the intent that was started.
 */
package com.melvimex.mall

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.melvimex.mall.MallDriver.row
import com.melvimex.mall.MallDriver.startedScreen
import com.melvimex.mall.views.activity.HomeTabsActivity
import com.melvimex.mall.views.fragment.HelpTab4Fragment
import com.melvimex.mall.views.fragment.MallTab1Fragment
import com.melvimex.mall.views.fragment.PropertyManagementTab3Fragment
import com.melvimex.mall.views.fragment.RushToBuyTab2Fragment
import com.melvimex.stubserver.StubServer
import com.melvimex.mall.MallDriver.lastToast
import com.melvimex.mall.MallDriver.open
import com.melvimex.mall.MallDriver.signIn
import com.melvimex.mall.MallDriver.tap
import com.melvimex.mall.MallDriver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mall's tabs: shop, flash sale, property services, help. */
@RunWith(RobolectricTestRunner::class)
class MallTabsTest {

    /**
     * A fresh app for each test, with no user signed in.
     */
    @Before fun setUp() = MallDriver.start()

    /**
     * The defaults open the shop tab for normal buying; fromGroup = true is the group-buy pick.
     */
    private fun tabs(tab: Int = 0, fromGroup: Boolean = false): HomeTabsActivity =
        open("/mall/tabs") { withInt("tab", tab); withBoolean("fromGroup", fromGroup) }

    /**
     * Takes the first fragment of type F; requireView throws if that fragment has no view yet.
     */
    private inline fun <reified F : Fragment> HomeTabsActivity.page(): View =
        supportFragmentManager.fragments.first { it is F }.requireView()

    private fun View.list(id: Int = R.id.recyclerView) = findViewById<RecyclerView>(id)

    /**
     * Forces a layout through row() and reads the text of view id in that row.
     */
    private fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    /** Four tabs (only the shop when choosing group-buy goods), the chosen one shown; the coupon entry. */
    @Test fun tabs_pagesAndCouponEntry() {
        val tabs = tabs(tab = 2)
        // Each tab's title is read from the "text" view inside its custom view.
        val titles = tabs.findViewById<TabLayout>(R.id.tabs).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.text).text } }
        assertEquals(listOf("商城", "限时抢购", "物业家政", "帮助中心"), titles)
        // The pager shows the tab that was asked for.
        assertEquals(2, tabs.findViewById<ViewPager>(R.id.viewPager).currentItem)
        tabs.tap(R.id.tv_coupon)
        // The coupon entry starts CouponActivity with "type" = 1.
        startedScreen().let { assertEquals("CouponActivity" to 1, it.first to it.second.getIntExtra("type", -1)) }
        // Opened for a group-buy pick, the activity builds only one tab.
        assertEquals(1, tabs(fromGroup = true).findViewById<TabLayout>(R.id.tabs).tabCount)
    }

    /** Categories ("全部" first), the goods of the one picked with their sales and stock, the notice; a goods opens its detail. */
    @Test fun shop_categoriesGoodsNotice() {
        val shop = tabs().page<MallTab1Fragment>()
        // The default category lists all four seeded goods.
        waitUntil("all goods") { shop.list(R.id.refuseLoadecyclerView).adapter!!.itemCount == 4 }
        assertEquals("公告：本周六社区自提点延长营业至21:00", shop.findViewById<TextView>(R.id.gonggao).text)
        val types = shop.list(R.id.typeRecyclerView)
        assertEquals(listOf("全部", "粮油米面", "生鲜果蔬", "日用百货"), (0 until 4).map { types.text(it, R.id.name) })
        // Row 2 is the third category; picking it reloads the goods, and only one matches in the
        // seed data.
        types.row(2).findViewById<View>(R.id.main).tap()
        waitUntil("the fresh goods") { shop.list(R.id.refuseLoadecyclerView).adapter!!.itemCount == 1 }
        // Name, monthly-sales and stock views of that single row.
        assertEquals(listOf("新鲜鸡蛋30枚", "月售30", "仅剩200件"), listOf(R.id.name, R.id.yueshou, R.id.last).map { shop.list(R.id.refuseLoadecyclerView).text(0, it) })
        shop.list(R.id.refuseLoadecyclerView).row(0).findViewById<View>(R.id.main).tap()
        // fromGroup is read with a default of true, so false proves the extra was put as false.
        startedScreen().let { assertEquals(listOf("GoodInfoDetailActivity", "2", false), listOf(it.first, it.second.getStringExtra("id"), it.second.getBooleanExtra("fromGroup", true))) }
    }

    /** "+" adds delivered goods to the cart (badge), sends pickup goods to the pickup screen; signed out it asks to sign in. */
    @Test fun shop_quickAdd() {
        val shop = tabs().page<MallTab1Fragment>()
        val goods = { shop.list(R.id.refuseLoadecyclerView) }
        waitUntil("all goods") { goods().adapter!!.itemCount == 4 }
        // Signed out, the "+" starts the login screen instead of adding.
        goods().row(0).findViewById<View>(R.id.addView).tap()
        assertEquals("LoginActivity", startedScreen().first)
        signIn()
        goods().row(0).findViewById<View>(R.id.addView).tap()
        // Both the toast and the cart badge must change before the wait ends.
        waitUntil("the added goods") { lastToast() == "添加成功" && shop.findViewById<TextView>(R.id.number).text == "1" }
        // The add reached the server as exactly one cart row.
        assertEquals(1, StubServer.state().table("cart").size)
        // Row 1 is a pickup goods; the address screen gets makeType, tag and id as string extras.
        goods().row(1).findViewById<View>(R.id.addView).tap()
        startedScreen().let { assertEquals(listOf("SelectAddressActivity", "1", "1", "2"), listOf(it.first) + listOf("makeType", "tag", "id").map { k -> it.second.getStringExtra(k) }) }
        // markbox opens the cart.
        shop.findViewById<View>(R.id.markbox).tap()
        assertEquals("ShoppingCartActivity", startedScreen().first)
    }

    /** Goods on sale now, then those to come; a row opens the goods. */
    @Test fun flashSale_nowAndComing() {
        val sale = tabs(tab = 1).page<RushToBuyTab2Fragment>()
        // The current sale holds one item.
        waitUntil("the sale") { sale.list().adapter!!.itemCount == 1 }
        assertEquals("苹果1kg" to "去抢购", sale.list().text(0, R.id.goodName) to sale.list().text(0, R.id.qianggou))
        // qgBegin switches to the coming sale; the list is replaced, so the wait is on the first
        // row's name.
        sale.findViewById<View>(R.id.qgBegin).tap()
        waitUntil("the coming sale") { sale.list().text(0, R.id.goodName) == "车厘子500g" }
        assertEquals("待抢购", sale.list().text(0, R.id.qianggou))
        // A row starts the goods detail with that goods' id.
        sale.list().row(0).findViewById<View>(R.id.main).tap()
        assertEquals("5", startedScreen().second.getStringExtra("id"))
    }

    /** The property-services and help pages show the server's HTML. */
    @Test fun propertyAndHelpPages() {
        val tabs = tabs(tab = 3)
        // Reads the HTML last passed to loadDataWithBaseURL; it is null until the page has loaded.
        val html = { v: View -> shadowOf(v.findViewById<WebView>(R.id.web)).lastLoadDataWithBaseURL?.data }
        // Tab 3 is the one shown, yet both fragments must have views; the test waits until both
        // have loaded their HTML.
        waitUntil("both pages") { html(tabs.page<PropertyManagementTab3Fragment>()) != null && html(tabs.page<HelpTab4Fragment>()) != null }
        assertEquals(true, html(tabs.page<PropertyManagementTab3Fragment>())!!.startsWith("<h3>物业家政</h3>"))
        assertEquals(true, html(tabs.page<HelpTab4Fragment>())!!.startsWith("<h3>帮助中心</h3>"))
    }
}
