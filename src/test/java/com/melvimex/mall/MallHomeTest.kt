/*
 * Robolectric tests of the mall tab on the main screen, run against the stub server's seed data.
 * setUp boots a fresh app, opens the main screen, switches to the home tab and waits for two
 * adapter items: the MallHome block and one flash-sale ItemBean, which every test then reads.
 * list, adapter and header are getters, so each use looks the views up again after refreshes or
 * taps. tearDown removes the location property that home_locate sets, so it cannot carry into
 * later tests.
 */
package com.melvimex.mall

import android.Manifest
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvimex.comm.manager.UserManager
import com.melvimex.mall.MallDriver.pages
import com.melvimex.mall.MallDriver.row
import com.melvimex.mall.MallDriver.shared
import com.melvimex.mall.MallDriver.startedScreen
import com.melvimex.mall.MallDriver.tapPage
import com.melvimex.mall.adapter.MallHomeAdapter
import com.melvimex.mall.entity.MallHome
import com.melvimex.mall.entity.PanicBuyingBean
import com.melvimex.sesame.AppDriver.tab
import com.melvimex.sesame.views.activity.MainActivity
import com.melvimex.mall.MallDriver.pull
import com.melvimex.mall.MallDriver.signIn
import com.melvimex.mall.MallDriver.tap
import com.melvimex.mall.MallDriver.waitUntil
import com.tencent.mmkv.MMKV
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's mall tab. */
@RunWith(RobolectricTestRunner::class)
class MallHomeTest {

    private lateinit var main: MainActivity
    private lateinit var tab: android.view.View
    /**
     * Looked up under the tab's view on each access, not cached.
     */
    private val list get() = tab.findViewById<RecyclerView>(R.id.recyclerView)
    private val adapter get() = list.adapter as MallHomeAdapter
    /**
     * Each access forces a layout and returns row 0, the list header that holds the banner and the
     * shortcuts.
     */
    private val header get() = list.row(0)

    @Before fun setUp() {
        MallDriver.start()
        main = com.melvimex.sesame.AppDriver.main()
        tab = main.tab(R.id.nav_home)
        // Two items means the home data has arrived: the hot-goods block plus the one sale item.
        waitUntil("the home goods") { adapter.data.size == 2 }
    }

    @After fun tearDown() {
        System.clearProperty("sesame.location")
    }

    /** (The mall's services and database from the app's container): banner, the three hot goods, the goods on sale now; a page under 10 is the last, a refresh starts over. */
    @Test fun home_bannerHotGoodsFlashSale_refresh() {
        // Adapter item 0 is always the MallHome block with the hot goods.
        val hot = adapter.data[0] as MallHome
        assertEquals(listOf("2", "1", "3"), hot.goods.map { it.id })   // by sales
        assertEquals(2, header.findViewById<Banner>(R.id.banner).pages())
        // Adapter item 1 is the only sale item on the first page.
        assertEquals("4", (adapter.data[1] as PanicBuyingBean.ItemBean).id)
        val refresh = tab.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
        // A pull up asks for the next page; nothing is added, because the first page was the last.
        refresh.pull(-400f)   // no more pages
        // A pull down reloads from the first page.
        refresh.pull(400f)
        // The wait holds once the list is rebuilt with the block first again.
        waitUntil("the refreshed list") { adapter.data.size == 2 && adapter.data[0] is MallHome }
        // Still 2, so the refresh replaced the old items and did not append to them.
        assertEquals(2, adapter.data.size)
    }

    /** A goods banner and a goods tile open the goods, a link banner the web page. */
    @Test fun home_tapsOpenGoodsOrWebPage() {
        val banner = header.findViewById<Banner>(R.id.banner)
        // Page 0 is a goods banner; it starts the detail screen with id "4".
        banner.tapPage(0)
        startedScreen().let { assertEquals("GoodInfoDetailActivity" to "4", it.first to it.second.getStringExtra("id")) }
        // Page 1 is a link banner; it passes its target in the "uri" extra.
        banner.tapPage(1)
        startedScreen().let { assertEquals("https://example.com/about", it.second.getStringExtra("uri")) }
        // The header is row 0, so adapter item 0 (the hot goods) is row 1, and its first tile is
        // goods 2, the top seller.
        list.row(1).findViewById<android.view.View>(R.id.iv_first).tap()
        assertEquals("2", startedScreen().second.getStringExtra("id"))
        // Row 2 is the sale item with id 4.
        list.row(2).findViewById<android.view.View>(R.id.ll_container).tap()
        assertEquals("4", startedScreen().second.getStringExtra("id"))
    }

    /** The four shortcuts open the mall tabs; "unlock" turns the main screen to the lock tab (signed in, with a house). */
    @Test fun home_shortcuts() {
        // Shortcut i opens HomeTabsActivity with "tab" = i, so the list order is the tab order 0
        // to 3.
        listOf(R.id.shopping, R.id.limit_time, R.id.house_keeping, R.id.shopping_help).forEachIndexed { i, id ->
            header.findViewById<android.view.View>(id).tap()
            startedScreen().let { assertEquals("HomeTabsActivity" to i, it.first to it.second.getIntExtra("tab", -1)) }
        }
        header.findViewById<android.view.View>(R.id.unlock).tap()
        assertEquals("LoginActivity", startedScreen().first)   // signed out
        // Signs in on the login screen that the first unlock tap started.
        signIn()
        header.findViewById<android.view.View>(R.id.unlock).tap()
        // Signed in, the tap starts no screen; the main screen's pager moves to item 2.
        assertEquals(2, main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
    }

    /** With the location permission the place name shows; without a fix "定位失败". */
    @Test fun home_locate() {
        // Granting both location permissions makes the tap locate at once instead of asking first.
        shadowOf(MallDriver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        tab.findViewById<TextView>(R.id.tv_location).tap()
        // Without the sesame.location property set, the request ends with no fix.
        waitUntil("no fix") { tab.findViewById<TextView>(R.id.tv_location).text == "定位失败" }
        // The property gives latitude, longitude, place name and street separated by commas;
        // tearDown removes it.
        System.setProperty("sesame.location", "23.1291,113.2644,示例花园,示例路1号")
        tab.findViewById<TextView>(R.id.tv_location).tap()
        // The test waits for the label to change from the failure text, then checks that the place
        // name is in it.
        waitUntil("the place") { tab.findViewById<TextView>(R.id.tv_location).text != "定位失败" }
        assertEquals(true, tab.findViewById<TextView>(R.id.tv_location).text.contains("示例花园"))
    }

    /** A pick in the "more" popup goes to the shared view model. */
    @Test fun home_morePopup() {
        // The tap opens a PopupWindow, which is read back through the application's shadow.
        tab.findViewById<android.view.View>(R.id.iv_more).tap()
        val pop = shadowOf(MallDriver.app).latestPopupWindow!!
        pop.contentView.findViewById<android.view.View>(com.melvimex.comm.R.id.tv_add_friend).tap()
        // Picking the add-friend entry posts 1 to the shared LiveData.
        assertEquals(1, shared.popViewClickLiveData.value)
        // The pick also dismisses the popup.
        assertEquals(false, pop.isShowing)
    }

    /** After sign-in the label shows the current house and the stored lock devices are shared; the label opens the houses. */
    @Test fun home_currentHouseAndDevices() {
        // Stored before sign-in as JSON under a key that starts with the user id; the app reads it
        // as the main lock device.
        MMKV.defaultMMKV().putString("10001_main_device", """{"address":"示例花园","unit":"1栋1单元门口机1","code":"1-1-1-M1","state":1}""")
        signIn()
        // The label must match UserManager's current house, which sign-in fills in.
        waitUntil("the house label") { tab.findViewById<TextView>(R.id.tv_switch_house).text == UserManager.INSTANCE.house!!.adr }
        // localDirectory is expected to carry the stored "code" value.
        waitUntil("the main device") { shared.primaryDevice.value?.localDirectory == "1-1-1-M1" }
        // Only a main device was stored, so no second device is shared.
        assertEquals(null, shared.secondDevice.value)
        tab.findViewById<android.view.View>(R.id.tv_switch_house).tap()
        assertEquals("HouseListActivity", startedScreen().first)
    }
}
