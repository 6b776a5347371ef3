/*
 * Robolectric tests drive the address book, the address form and the evaluation page through
 * MallDriver helpers, then check both the screens and the rows the stub server recorded. Each test
 * opens a screen by route, waits until a list matches the server's table, taps views, and reads
 * back what the server stored. The book helper ties the list's item count to the addresses table,
 * so no assertion runs before the load has finished.
 */
package com.melvimex.mall

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvimex.mall.MallDriver.row
import com.melvimex.mall.MallDriver.startedScreen
import com.melvimex.mall.entity.AddressListBean
import com.melvimex.mall.views.activity.AddAddressActivity
import com.melvimex.mall.views.activity.AddressListActivity
import com.melvimex.mall.views.activity.PublishEvaluateActivity
import com.melvimex.stubserver.State
import com.melvimex.stubserver.StubServer
import com.melvimex.mall.MallDriver.lastToast
import com.melvimex.mall.MallDriver.open
import com.melvimex.mall.MallDriver.signIn
import com.melvimex.mall.MallDriver.tap
import com.melvimex.mall.MallDriver.type
import com.melvimex.mall.MallDriver.waitUntil
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The address book; evaluating a received order. */
@RunWith(RobolectricTestRunner::class)
class AddressEvaluateTest {

    @Before fun setUp() {
        MallDriver.start()
        signIn()
    }

    /**
     * Opens the address list, adding the "type" string extra only when one is given (null leaves
     * the intent without it), then blocks until the adapter holds exactly as many rows as the
     * server's addresses table. With the one seeded address it returns once itemCount is 1.
     * Passing "1" opens the picking mode used below.
     */
    private fun book(type: String? = null): AddressListActivity = open<AddressListActivity>("/mall/address") { type?.let { withString("type", it) } }
        .also { b -> waitUntil("the addresses") { b.findViewById<RecyclerView>(R.id.swipeRecyclerView).adapter!!.itemCount == StubServer.state().table("addresses").size } }

    /** An address opens its edit page, or (picking for an order) goes back; a swipe deletes it. */
    @Test fun addressBook_editPickDelete() {
        val list = book().findViewById<RecyclerView>(R.id.swipeRecyclerView)
        // The row text joins the address's name, title and phone with double spaces.
        assertEquals("张三  先生  13800000001", list.row(0).findViewById<TextView>(R.id.des).text)
        // In the default mode, tapping the row's main view opens the edit screen; startedScreen
        // gives the started screen's name and intent, and its "info" parcel must carry the tapped
        // address's id 1.
        list.row(0).findViewById<View>(R.id.main).tap()
        startedScreen().let { assertEquals("AddAddressActivity" to 1, it.first to it.second.getParcelableExtra<AddressListBean>("info")!!.id) }
        // With type "1" the same tap opens nothing. The list finishes with RESULT_OK and puts the
        // address in the "address" extra.
        val pick = book("1")
        pick.findViewById<RecyclerView>(R.id.swipeRecyclerView).row(0).findViewById<View>(R.id.main).tap()
        assertEquals(Activity.RESULT_OK to "示例花园1栋1单元101", shadowOf(pick).resultCode to shadowOf(pick).resultIntent.getParcelableExtra<AddressListBean>("address")!!.adr)
        // A fresh list is read as a SwipeRecyclerView so its right menu can be opened from code.
        val swipe = book().findViewById<SwipeRecyclerView>(R.id.swipeRecyclerView)
        swipe.row(0)
        swipe.smoothOpenRightMenu(0)
        // idle runs the pending main-looper work so the menu has finished opening before its views
        // are searched.
        MallDriver.idle()
        // Walks the view tree depth-first and returns each ViewGroup followed by all of its
        // descendants, leaves included, so the delete label can be found by its text.
        fun all(v: View): List<View> = if (v is android.view.ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)
        (all(swipe).first { it is TextView && it.text == "删除" }.parent as View).tap()   // the menu item holds the click
        // A single wait checks both the emptied server table and the success toast, so neither is
        // read before the delete completes.
        waitUntil("no address") { StubServer.state().table("addresses").isEmpty() && lastToast() == "删除成功" }
    }

    /** A new address needs every field and a sex; an edited one keeps its id. */
    @Test fun addAndEditAddress() {
        val add = open<AddAddressActivity>("/mall/add_address")
        // With every field empty, the first prompt the form shows is the one asking for an
        // address.
        add.tap(R.id.doButton)
        assertEquals("请输入地址", lastToast())
        add.type(R.id.addressDetail, "示例花园2栋1单元201"); add.type(R.id.name, "李雷"); add.type(R.id.tel, "13800000009")
        // The nv view picks the sex that the server row later stores as "女"; nan, tapped when
        // editing, picks the other.
        add.tap(R.id.nv)
        add.tap(R.id.doButton)
        // isFinishing turning true is the signal that the save went through.
        waitUntil("the new address") { add.isFinishing }
        assertEquals(listOf("李雷", "女"), StubServer.state().last("addresses").let { listOf(State.s(it, "nme"), State.s(it, "sex")) })
        // The reopened book lists address 1 first; tapping it starts AddAddressActivity in edit
        // mode, which next returns.
        book().findViewById<RecyclerView>(R.id.swipeRecyclerView).row(0).findViewById<View>(R.id.main).tap()
        val edit = MallDriver.next<AddAddressActivity>()
        // In edit mode the submit button carries the "修改" label.
        assertEquals("修改", edit.findViewById<TextView>(R.id.doButton).text)
        edit.tap(R.id.nan)
        edit.type(R.id.addressDetail, "示例花园1栋1单元102")
        edit.tap(R.id.doButton)
        waitUntil("the changed address") { edit.isFinishing }
        // The change lands on row id 1 and not on a new row, so an edit keeps the address's id.
        assertEquals("示例花园1栋1单元102", State.s(StubServer.state().byId("addresses", 1), "adr"))
    }

    /** A received order's pickup goods get stars and words; publishing sends one evaluation per goods. */
    @Test fun publishEvaluation() {
        // The order id travels as a string extra, and the page loads that order's goods from the
        // server.
        val page = open<PublishEvaluateActivity>("/mall/publish_evaluate") { withString("orderId", "23111403") }
        val goods = page.findViewById<RecyclerView>(R.id.ztRecyclerView)
        waitUntil("the order's goods") { goods.adapter!!.itemCount == 1 }
        // psLiner stays GONE for this order, whose only goods are listed in ztRecyclerView.
        assertEquals(View.GONE, page.findViewById<View>(R.id.psLiner).visibility)
        // Rating and text are set directly on the row's views; publishing reads them from there.
        goods.row(0).findViewById<MaterialRatingBar>(R.id.starBar).rating = 4f
        goods.row(0).findViewById<EditText>(R.id.edit).setText("新鲜")
        page.tap(R.id.publish_text)
        waitUntil("the evaluation") { page.isFinishing }
        val e = StubServer.state().last("evaluations")
        // State.s reads every field as a string, so the 4f rating arrives as "4" beside sid 3, the
        // order id and the comment.
        assertEquals(listOf("3", "23111403", "4", "新鲜"), listOf("sid", "oid", "fen", "cmt").map { State.s(e, it) })
    }
}
