/*
 * Robolectric tests that drive the signed-in app through AppDriver against StubServer, covering
 * the profile tab, the profile editor, WeChat binding and the user's own QR code. Every test
 * starts in setUp, which starts the driver and then signs in. As a result, screens built later
 * show user 10001 from the stub's state. Tests change that state directly through
 * StubServer.state() and then poll with waitUntil, because the screens load asynchronously.
 * Navigation is checked by reading the last started intent's class name rather than by showing the
 * next screen.
 */
package com.melvimex.user

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.list.getRecyclerView
import com.melvimex.comm.entity.QRCodeEntity
import com.melvimex.comm.manager.UserManager
import com.melvimex.stubserver.StubServer
import com.melvimex.user.AppDriver.confirmDialog
import com.melvimex.user.AppDriver.next
import com.melvimex.user.AppDriver.open
import com.melvimex.user.AppDriver.pull
import com.melvimex.user.AppDriver.signIn
import com.melvimex.user.AppDriver.tap
import com.melvimex.user.AppDriver.waitUntil
import com.melvimex.user.AppDriver.wechatAgrees
import com.melvimex.sesame.AppDriver.tab
import com.melvimex.user.views.ProfileActivity
import com.melvimex.user.views.QRCodeBuildActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The main screen's profile tab, editing the profile, the QR code (shown, saved). */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Runs before each test, so every screen below is built for a session that is already signed
     * in.
     */
    @Before fun setUp() {
        AppDriver.start()
        signIn()
    }

    /** The main screen's profile tab. */
    private fun profileTab(): View {
        // The tab counts as ready only once the name from the server has arrived. Reading the
        // phone or balance fields before that could see placeholder text.
        val tab = com.melvimex.sesame.AppDriver.main().tab(R.id.nav_profile)
        waitUntil("the profile") { tab.findViewById<TextView>(R.id.tv_name)?.text == "张三" }
        return tab
    }

    /**
     * Class name of the most recent started intent. The !! fails the test if that intent has no
     * explicit component.
     */
    private fun startedPath(): String = AppDriver.started().component!!.className

    @Test fun profileTab_showsTheUserAndLeadsOn() {
        val tab = profileTab()
        // The user number is shown with the 芝麻号： prefix, and the balance 100.0 is shown with one
        // decimal and the 元 suffix.
        assertEquals("芝麻号：SS10001", tab.findViewById<TextView>(R.id.tv_phone).text)
        assertEquals("100.0元", tab.findViewById<TextView>(R.id.tv_balance).text)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.iv_user_tpe).visibility)

        // a change on the server shows after pulling down
        StubServer.state().byId("users", 10001).addProperty("balance", 88.0)
        // A 600-pixel drag on the refresh layout triggers a reload from the stub server. Without
        // it the earlier balance would stay on screen.
        tab.findViewById<View>(R.id.refreshLayout).pull(600f)
        // Polled because the reload is asynchronous. The server value 88.0 is formatted the same
        // way as before, giving 88.0元.
        waitUntil("the new balance") { tab.findViewById<TextView>(R.id.tv_balance).text == "88.0元" }

        // Each tap is followed at once by its check, so every assertion reads the intent started
        // by the tap just before it.
        tab.findViewById<View>(R.id.mybill).tap()
        assertEquals("com.melvimex.user.views.BillListActivity", startedPath())
        tab.findViewById<View>(R.id.llPurse).tap()
        assertEquals("com.melvimex.user.views.PurseActivity", startedPath())
        tab.findViewById<View>(R.id.iv_setup).tap()
        assertEquals("com.melvimex.user.views.SetupActivity", startedPath())
        tab.findViewById<View>(R.id.card_user).tap()
        assertEquals("com.melvimex.user.views.ProfileActivity", startedPath())
        // Tapping the name opens the QR code screen, while tapping the user card above opens the
        // profile editor.
        tab.findViewById<View>(R.id.tv_name).tap()
        assertEquals("com.melvimex.user.views.QRCodeBuildActivity", startedPath())
    }

    /**
     * The grid's items are reached by adapter position, so these checks depend on item 1 being
     * notices and item 3 being online service.
     */
    @Test fun serviceGrid_noticesAndOnlineService() {
        val tab = profileTab()
        val grid = tab.findViewById<RecyclerView>(R.id.recyclerView)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        val notices = AppDriver.started()
        assertEquals("com.melvimex.user.views.SystemNoticeActivity", notices.component!!.className)
        // The default of -1 tells a missing extra apart from the expected 0.
        assertEquals(0, notices.getIntExtra("from", -1))

        grid.findViewHolderForAdapterPosition(3)!!.itemView.tap()
        assertEquals("10000", AppDriver.started().getStringExtra("account"))
    }

    /**
     * Builds the profile editor through create, start and resume, with no navigation from the tab.
     */
    @Test fun editProfile_nicknameAndGender() {
        val edit = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        edit.tap(R.id.tv_name)
        // The nickname prompt is the newest dialog. confirmDialog presses its positive button with
        // the typed text in place.
        val input = ShadowDialog.getLatestDialog() as MaterialDialog
        input.getInputField().setText("小张")
        confirmDialog()
        waitUntil("the new nickname") { edit.findViewById<TextView>(R.id.tv_name).text == "小张" }
        // The new name must reach both the screen and the shared UserManager instance.
        assertEquals("小张", UserManager.INSTANCE.name)

        edit.tap(R.id.ll_gender)
        val genders = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        // The dialog's list has no size until it is measured and laid out. Without that, it
        // creates no view holders and the lookup below returns null.
        genders.measure(0, 0); genders.layout(0, 0, 600, 600)
        // Position 1 of the gender list is expected to produce 女 on the editor.
        genders.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil("the gender") { edit.findViewById<TextView>(R.id.tv_gender).text == "女" }
    }

    @Test fun bindWechat_showsTheWechatName() {
        val edit = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertEquals("暂未绑定", edit.findViewById<TextView>(R.id.tv_wechat_nickname).text)
        edit.tap(R.id.ll_bind_wechat)
        // Simulates WeChat granting authorization with this openid. The test then checks that both
        // the displayed nickname and the stub user's _openid are updated.
        wechatAgrees("wx-openid-new")
        waitUntil("the WeChat name") { edit.findViewById<TextView>(R.id.tv_wechat_nickname).text == "新微信用户" }
        assertEquals("wx-openid-new", StubServer.state().byId("users", 10001).get("_openid").asString)
    }

    @Test fun ownQrCode_encodesTheUser() {
        // Opens the QR screen by its route and passes the user's own code entity as the qr
        // parcelable.
        val qr = open<QRCodeBuildActivity>("/user/qr_code_build") { withParcelable("qr", QRCodeEntity.buildSelfCode()) }
        waitUntil("the code") { qr.findViewById<ImageView>(R.id.iv_code).drawable != null }
        val bitmap: Bitmap = (qr.findViewById<ImageView>(R.id.iv_code).drawable as BitmapDrawable).bitmap
        // Copies the ARGB pixels row by row, with stride equal to the width, so ZXing can read
        // them as a luminance source.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // HybridBinarizer turns the pixels into black and white, and MultiFormatReader decodes
        // them. It throws if no code is found, which fails the test.
        val text = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // The decoded text doubles as the failure message, so a mismatch shows what the code
        // actually holds.
        assertTrue(text, text.contains("id=10001&type=user"))
        assertEquals("芝麻号：SS10001", qr.findViewById<TextView>(R.id.tv_id).text)

        // saving: the code's card is written to a picture and handed to the album
        shadowOf(AppDriver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The storage permission is granted beforehand, so the tap goes straight to saving instead
        // of asking.
        qr.tap(R.id.tv_save)
        waitUntil("the album to have it") { AppDriver.lastToast() == "已保存到相册！" }
        // The card is written as mine followed by the user number (here mine10001.png) in the
        // app's external pictures folder.
        assertTrue(File(qr.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mine10001.png").length() > 0)
    }
}
