/*
 * Robolectric tests of the user's houses, their lock devices, adding and editing a house, intercom
 * push and the community picker. The checks go against the StubServer's houses table, the shared
 * lock state in shared, and MMKV. Before each test MallDriver starts and the user signs in as
 * 10001. keys() opens the main screen and waits for door keys, which the house and device tests
 * need before they open the list. houses() waits until the list shows as many rows as the server
 * has houses for 10001, and pick() walks HouseStructureSelectActivity and passes its result back
 * by hand.
 */
package com.melvimex.mall

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.core.LoadLayout
import com.melvimex.mall.MallDriver.row
import com.melvimex.mall.MallDriver.shared
import com.melvimex.mall.entity.VillageBean
import com.melvimex.mall.views.activity.AddHouseActivity
import com.melvimex.mall.views.activity.HouseListActivity
import com.melvimex.mall.views.activity.HouseStructureSelectActivity
import com.melvimex.mall.views.activity.IncomingSetupActivity
import com.melvimex.mall.views.activity.VillageListActivity
import com.melvimex.stubserver.State
import com.melvimex.stubserver.StubServer
import com.melvimex.mall.MallDriver.confirmDialog
import com.melvimex.mall.MallDriver.idle
import com.melvimex.mall.MallDriver.lastToast
import com.melvimex.mall.MallDriver.open
import com.melvimex.mall.MallDriver.signIn
import com.melvimex.mall.MallDriver.tap
import com.melvimex.mall.MallDriver.type
import com.melvimex.mall.MallDriver.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The user's houses, their lock devices, adding a house, intercom push, communities. */
@RunWith(RobolectricTestRunner::class)
class HouseTest {

    @Before fun setUp() {
        MallDriver.start()
        signIn()
    }

    /** The door keys, as the lock tab of the main screen loads them. */
    private fun keys() {
        // The main screen's lock tab loads the keys into shared.
        com.melvimex.sesame.AppDriver.main()
        waitUntil("the door keys") { shared.mKeyInfos.value?.isNotEmpty() == true }
    }

    /** The signed-in user's houses on the server. */
    private fun mine() = StubServer.state().table("houses").count { State.l(it, "uid") == 10001L }

    /**
     * mine() is recounted on each poll, so the wait follows server-side changes too.
     */
    private fun houses(): Pair<HouseListActivity, RecyclerView> = open<HouseListActivity>("/mall/house").let { h ->
        val list = h.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the houses") { list.adapter!!.itemCount == mine() }
        h to list
    }

    private fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    /** A house under review says so; another approved one becomes the current house; a house is deleted. */
    @Test fun houses_reviewCurrentDelete() {
        // House 2 is approved so it can become the current house.
        StubServer.approveHouse(2)
        keys()
        val (_, list) = houses()
        assertEquals("示例花园1栋1单元101", list.text(0, R.id.tv_address))
        // Row 1 is house 2; the tap asks whether to switch, and confirmDialog accepts.
        list.row(1).performClick(); idle()
        confirmDialog()
        // A def value of 1 marks the current house on the server.
        waitUntil("the new current house") { State.i(StubServer.state().byId("houses", 2), "def") == 1 }
        assertEquals(1, shared.isSpecialLock.value)
        // The lock state now follows house 2: special-lock value 1 and main device 1-2-1-M1.
        assertEquals("1-2-1-M1", shared.primaryDevice.value?.localDirectory)
        StubServer.state().byId("houses", 1).addProperty("adr", "丁香苑") // its special doors
        // A fresh list is opened so the renamed address is loaded; row 0 is house 1 again.
        houses().second.let { it.row(0).performClick(); idle() }
        confirmDialog()
        // Because of its new address, house 1 now yields special-lock value 3.
        waitUntil("丁香苑's doors") { shared.isSpecialLock.value == 3 }
        // The delete happens on the first list, which is still open.
        list.row(0).findViewById<View>(R.id.del).tap()
        confirmDialog()
        waitUntil("one house left") { mine() == 1 && list.adapter!!.itemCount == 1 }
        // ste 0 puts house 2 under review, so tapping it shows a toast instead of switching.
        StubServer.state().byId("houses", 2).addProperty("ste", 0)
        houses().second.let { it.row(0).performClick(); idle() }
        assertEquals("审核中，请耐心等待", lastToast())
    }

    /** The current house's devices become main and secondary lock, stored for this user; cancelling clears the secondary. */
    @Test fun devices_mainSecondCancel() {
        keys()
        val (_, list) = houses()
        val devices = { list.row(0).findViewById<RecyclerView>(R.id.rv_device) }
        // The current house's row must list at least two devices.
        waitUntil("the devices") { devices().adapter!!.itemCount >= 2 }
        devices().row(1).findViewById<View>(R.id.tv_set_second).tap(); confirmDialog()
        devices().row(0).findViewById<View>(R.id.tv_set_main).tap(); confirmDialog()
        waitUntil("both devices") { shared.primaryDevice.value != null && shared.secondDevice.value != null }
        // The MMKV keys carry the user id as a prefix, and each value contains the chosen device's
        // localDirectory.
        assertEquals(true, MMKV.defaultMMKV().getString("10001_second_device", "")!!.contains(shared.secondDevice.value!!.localDirectory))
        assertEquals(true, MMKV.defaultMMKV().getString("10001_main_device", "")!!.contains(shared.primaryDevice.value!!.localDirectory))
        devices().row(1).findViewById<View>(R.id.tv_cancel).tap(); confirmDialog()
        waitUntil("no secondary") { shared.secondDevice.value == null }
        // The default "x" tells a missing key from an empty value: cancelling stores an empty
        // string rather than removing the key.
        assertEquals("", MMKV.defaultMMKV().getString("10001_second_device", "x"))
    }

    /** A picker screen: taps [names] level by level and hands its result back to [from]. */
    private fun pick(from: Activity, vararg names: String) {
        val picker = MallDriver.next<HouseStructureSelectActivity>()
        for (name in names) {
            val list = { picker.findViewById<RecyclerView>(R.id.recyclerView) }
            // The list is looked up afresh on each use, and the wait lasts until a row with the
            // wanted name shows.
            waitUntil(name) { list().adapter!!.itemCount > 0 && (0 until list().adapter!!.itemCount).any { list().text(it, R.id.name) == name } }
            list().row((0 until list().adapter!!.itemCount).first { list().text(it, R.id.name) == name }).performClick(); idle()
        }
        // The picker must finish itself after the last level is tapped.
        assertEquals(true, picker.isFinishing)
        // Robolectric does not hand the result back on its own, so the picker's code and intent
        // are delivered to from against its pending request.
        shadowOf(from).receiveResult(shadowOf(from).nextStartedActivityForResult.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Community, building, then unit and door (two levels) are picked; the house goes for review with its gate device. */
    @Test fun addHouse_pickAndSubmit() {
        val add = open<AddHouseActivity>("/mall/add_house")
        add.type(R.id.name, "张三"); add.type(R.id.tel, "13800000001")
        add.tap(R.id.address); pick(add, "示例花园")
        add.tap(R.id.ll_xql); pick(add, "1栋")
        // Unit and door are two levels of one picker, and the field shows them joined as "1单元102".
        add.tap(R.id.ll_door); pick(add, "1单元", "102")
        assertEquals("1单元102", add.findViewById<TextView>(R.id.tv_door).text)
        add.tap(R.id.add)
        waitUntil("the new house") { add.isFinishing }
        val h = StubServer.state().last("houses")
        // The new house stores the picked names, structure code 1-1-1-102, gate device 1-1-1-M1
        // and ste "0", which means under review.
        assertEquals(listOf("示例花园", "1栋", "1单元102", "1-1-1-102", "1-1-1-M1", "0"), listOf("adr", "xqt", "dor", "stc", "dev", "ste").map { State.s(h, it) })
    }

    /** A refused house, tapped in the list, is edited: its new building and door go to the server. */
    @Test fun editHouse_newBuilding() {
        // ste 2 marks house 1 as refused, so a tap on it opens the edit screen instead of
        // switching.
        StubServer.state().byId("houses", 1).addProperty("ste", 2)
        val list = houses().second
        list.row(0).performClick(); idle()
        val edit = MallDriver.next<AddHouseActivity>()
        edit.tap(R.id.address); pick(edit, "示例花园")
        edit.tap(R.id.ll_xql); pick(edit, "2栋")
        edit.tap(R.id.ll_door); pick(edit, "1单元", "202")
        edit.tap(R.id.add)
        waitUntil("the edited house") { edit.isFinishing }
        assertEquals(listOf("示例花园", "2栋", "1单元202"), listOf("adr", "xqt", "dor").map { State.s(StubServer.state().byId("houses", 1), it) })
    }

    /** Each approved house has an intercom-push switch that the server keeps. */
    @Test fun incomingPush_switch() {
        val setup = open<IncomingSetupActivity>("/mall/incoming/setup")
        val list = setup.findViewById<RecyclerView>(R.id.recyclerView)
        // Only approved houses are listed, and one is expected.
        waitUntil("the approved house") { list.adapter!!.itemCount == 1 }
        val switch = list.row(0).findViewById<SwitchButton>(R.id.switch_incoming)
        assertEquals(true, switch.isChecked)
        switch.performClick(); idle()
        // The server keeps the setting: psh turns 0 once the switch is off.
        waitUntil("push off") { State.i(StubServer.state().byId("houses", 1), "psh") == 0 }
    }

    /** The community picker returns the community tapped; given a community it lists its sub-areas. */
    @Test fun villagePicker() {
        val villages = open<VillageListActivity>("/mall/village")
        val list = villages.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the communities") { list.adapter!!.itemCount == 1 }
        // A tap on the row's main view returns the community under the "item" extra.
        list.row(0).findViewById<View>(R.id.main).tap()
        assertEquals("示例花园", shadowOf(villages).resultIntent.getParcelableExtra<VillageBean>("item")!!.nme)
        // Sub-areas come from the passed VillageBean, so the count is checked at once with no
        // wait.
        val areas = open<VillageListActivity>("/mall/village") { withParcelable("villageBean", VillageBean("示例花园", listOf(VillageBean("东区"), VillageBean("西区")))) }
        assertEquals(2, areas.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // a community with no sub-areas shows the empty page; a tap on it loads the communities
        val none = open<VillageListActivity>("/mall/village") { withParcelable("villageBean", VillageBean("示例花园", listOf())) }.findViewById<RecyclerView>(R.id.recyclerView)
        val page = none.parent as LoadLayout
        assertEquals(EmptyCallback::class.java, page.currentCallback)
        // The second child of the LoadLayout is the empty page that the comment above says reloads
        // the communities.
        page.getChildAt(1).performClick()
        waitUntil("the communities") { none.adapter!!.itemCount == 1 && page.currentCallback == null }
    }
}
