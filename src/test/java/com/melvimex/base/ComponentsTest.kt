/*
 * Robolectric tests that drive real screens against a stub server through shared driver helpers.
 * Each test starts from the same booted app and then signs in or walks through a login. It acts
 * through views and taps, then checks toasts, started intents, dialogs and the stub server's
 * state.
 */
package com.melvimex.base

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.melvimex.base.view.widget.CenterTitleAppbar
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.view.widget.photopicker.widget.BGAImageView
import com.melvimex.base.view.widget.photopicker.widget.BGASortableNinePhotoLayout
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.arouter.IMKitRouter
import com.melvimex.community.CommunityDriver
import com.melvimex.community.CommunityDriver.dialog
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.lastToast
import com.melvimex.community.CommunityDriver.nextIntent
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.CommunityDriver.rows
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.community.CommunityDriver.views
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.community.views.activity.DynamicInfoActivity
import com.melvimex.community.views.activity.DynamicNoticeActivity
import com.melvimex.community.views.activity.DynamicPublishActivity
import com.melvimex.sesame.AppDriver
import com.melvimex.sesame.AppDriver.tab
import com.melvimex.stubserver.StubServer
import com.melvimex.user.AppDriver.wechatAgrees
import com.melvimex.user.views.BindAccountActivity
import com.melvimex.user.views.LoginActivity
import com.netease.nim.uikit.business.image.ImageViewerPopupViewQR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

/** The base layer's dialogs and pages, reached through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class ComponentsTest {

    /**
     * Runs before each test, so every test starts from a freshly started app.
     */
    @Before fun boot() = com.melvimex.user.AppDriver.start()

    /** A refused WeChat binding closes the spinner it showed, and says why. */
    @Test fun refusedBinding_closesTheSpinner() {
        val login = open<LoginActivity>("/user/login")
        login.tap(R.id.iv_login_wechat)
        // wechatAgrees answers the pending login step, after which the binding screen is the next
        // one started.
        wechatAgrees("wx-openid-new")
        val bind = CommunityDriver.next<BindAccountActivity>()
        val decor = bind.window.decorView as ViewGroup
        var spinners = 0
        // Counts LoadingDialog views added to the decor, so the wait below proves that exactly one
        // spinner appeared and that none is left.
        decor.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) { if (child is LoadingDialog) spinners++ }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        bind.findViewById<TextView>(R.id.tvUsername).text = "13900000008"
        // The stub is expected to refuse this code, as the toast check below shows.
        bind.findViewById<TextView>(R.id.tv_code).text = "000000"
        bind.findViewById<TextView>(R.id.tvPassword).text = "wxpass1"
        bind.findViewById<View>(R.id.mBtnSignIn).tap()
        waitUntil("the spinner to close") { spinners == 1 && views<LoadingDialog>(decor).isEmpty() }
        assertEquals("验证码错误", lastToast())
        // A refusal keeps the binding screen open.
        assertFalse(bind.isFinishing)
    }

    /** A list with nothing shows the empty page, a tap on it loads again; a refused request says why. */
    @Test fun noticeList_emptyPageReloads_refusalIsShown() {
        CommunityDriver.signIn()
        val notices = open<DynamicNoticeActivity>(CommunityRouter.ACTIVITY_DYNAMIC_NOTICE) { withInt("type", 0) }
        // No notices exist yet, so the first load ends on the empty page.
        waitUntil("the empty page") { "暂无数据，点击重试" in notices.texts() }
        // Adds one notice to the stub after the first load, so only a reload can show it.
        StubServer.state().add("postNotices", JsonObject().apply {
            addProperty("id", 3); addProperty("uid", 10002); addProperty("to", 10001); addProperty("tpe", 0)
            addProperty("pid", 2); addProperty("cmt", ""); addProperty("dte", 1765790000)
        })
        // The click goes to the text's parent, which is the clickable empty page.
        views<TextView>(notices.window.decorView).first { it.text == "暂无数据，点击重试" }.parent.let { (it as View).performClick() }
        val list = notices.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits both for the item and for the list to be visible, which proves the empty page was
        // swapped out.
        waitUntil("the notice") { list.adapter!!.itemCount == 1 && list.isShown }
        assertTrue(list.rows()[0].texts().containsAll(listOf("李四", "赞了你的帖子")))

        StubServer.state().tokens.clear() // the sign-in has run out on the server
        // A new screen now loads with the cleared tokens; the refusal toast must appear and the
        // list must stay empty.
        val refused = open<DynamicNoticeActivity>(CommunityRouter.ACTIVITY_DYNAMIC_NOTICE) { withInt("type", 0) }
        waitUntil("the refusal") { lastToast() == "登录已失效，请重新登录" }
        assertEquals(0, refused.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /** The picker drops a GIF under 320 pixels and says why; a picture passes. */
    @Test fun publishPicker_dropsASmallGif() {
        CommunityDriver.signIn()
        // Granted up front, so the picker opens without permission prompts.
        shadowOf(CommunityDriver.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        val publish = open<DynamicPublishActivity>(CommunityRouter.ACTIVITY_DYNAMIC_PUBLISH)
        val grid = publish.findViewById<BGASortableNinePhotoLayout>(R.id.nine_photo)
        grid.getChildAt(grid.childCount - 1).performClick() // the "+" cell
        idle()
        // The picker's request, answered below with a clip that holds both files.
        val pick = shadowOf(publish).nextStartedActivityForResult
        val gif = picture("small.gif", "gif", 100)
        val png = picture("big.png", "png", 400)
        // The GIF is the first clip item and the PNG is added second.
        val chosen = Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(gif)).apply { addItem(ClipData.Item(Uri.fromFile(png))) } }
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, chosen)
        idle()
        assertEquals("GIF 图片需大于 320 像素，且不超过 5.0 MB", lastToast())
        // Only the 400-pixel PNG is kept; the 100-pixel GIF is under the 320 limit.
        assertEquals(listOf(png.path), grid.data)
    }

    private fun picture(name: String, format: String, size: Int): File {
        val file = File(CommunityDriver.app.cacheDir, name)
        // A blank square image of size by size pixels in the given format, written to the cache
        // directory.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_BYTE_INDEXED), format, file)
        return file
    }

    /** A long press on a post's picture holding a QR code offers to read it; the code goes to the scanner. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun postPicture_qrCodeIsRead() {
        // The test runs under native graphics, so decoded bitmaps hold real pixels, which the QR
        // reader needs.
        CommunityDriver.signIn()
        val matrix = QRCodeWriter().encode("https://sesame.example/qr?type=user&id=10002", BarcodeFormat.QR_CODE, 320, 320)
        val image = java.awt.image.BufferedImage(320, 320, java.awt.image.BufferedImage.TYPE_INT_RGB)
        // Set modules are black (0) and the rest white, giving a plain black-on-white code.
        for (x in 0 until 320) for (y in 0 until 320) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val png = ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        StubServer.state().files["qr.png"] = png
        StubServer.state().fileTypes["qr.png"] = "image/png"
        // The post's img field becomes a JSON array string with one URL, pointing at the file the
        // stub serves.
        StubServer.state().byId("posts", 2).addProperty("img", "[\"${StubServer.baseUrl()}files/qr.png\"]")

        val info = open<DynamicInfoActivity>(CommunityRouter.ACTIVITY_DYNAMIC_INFO) { withLong("id", 2) }
        waitUntil("the picture") { views<BGAImageView>(info.window.decorView).isNotEmpty() }
        views<BGAImageView>(info.window.decorView).first().performClick()
        idle()
        // Clicking the first picture opens the viewer as a view inside this activity's window.
        val viewer = views<ImageViewerPopupViewQR>(info.window.decorView).single()
        var page: ImageView? = null
        waitUntil("the picture in the viewer") {
            // Images load asynchronously, and a long press finds a code only once a page holds a
            // bitmap.
            page = views<ImageView>(viewer).firstOrNull { (it.drawable as? BitmapDrawable)?.bitmap != null }; page != null
        }
        page!!.performLongClick()
        dialog().getRecyclerView().rows()[0].performClick() // 识别图中的二维码
        // The text encoded above must reach the next started screen as its code extra.
        assertEquals("https://sesame.example/qr?type=user&id=10002", nextIntent().getStringExtra("code"))
    }

    /** Cancelling the confirmation of deleting one's post keeps the post. */
    @Test fun deleteCancelled_keepsThePost() {
        CommunityDriver.signIn()
        val info = open<DynamicInfoActivity>(CommunityRouter.ACTIVITY_DYNAMIC_INFO) { withLong("id", 2) }
        waitUntil("the post") { info.findViewById<TextView>(R.id.tv_content).text.isNotEmpty() }
        shadowOf(info).clickMenuItem(R.id.item_more)
        dialog().getRecyclerView().rows()[0].performClick() // 删除
        dialog().getActionButton(WhichButton.NEGATIVE).performClick()
        idle()
        // After cancelling, the dialog is closed and the post screen is still open.
        assertFalse(dialog().isShowing)
        assertFalse(info.isFinishing)
        // No _deleted flag on the stub's post shows that no delete reached the server.
        assertFalse(StubServer.state().byId("posts", 2).has("_deleted"))
    }

    /** The lock tab's temporary password goes out by SMS, with the password in the text. */
    @Test fun temporaryPassword_sentBySms() {
        com.melvimex.user.AppDriver.signIn()
        val tab = AppDriver.main().tab(R.id.nav_lock)
        waitUntil("the lock header") { tab.findViewById<TextView>(R.id.tv_lock_slogan)?.text?.isNotEmpty() == true }
        // Index 2 is the third item of the tab layout.
        tab.findViewById<ViewGroup>(R.id.tl_lock).getChildAt(2).performClick() // 临时密码
        idle()
        val code = tab.findViewById<TextView>(R.id.code)
        // The text is eight characters long once the password has arrived.
        waitUntil("the temporary password") { code.text.length == 8 }
        tab.findViewById<View>(R.id.tv_share_msg).tap()
        // Drains started activities until the SMS intent, skipping the earlier ones.
        val sms = generateSequence { shadowOf(CommunityDriver.app).nextStartedActivity }.first { it.action == Intent.ACTION_SENDTO }
        assertEquals(Intent.ACTION_SENDTO to "smsto:", sms.action to sms.dataString)
        // trim('*') drops asterisks at the ends, so a shown *123456* expects the body to open with
        // the same six digits between asterisks.
        assertTrue(sms.getStringExtra("sms_body")!!.startsWith("临时密码「*${code.text.trim('*')}*」,于"))
    }

    /** The community tab's "+" menu 客服 goes by the app's bus to the profile tab, which opens the service chat. */
    @Test fun plusMenu_customerServiceOpensItsChat() {
        CommunityDriver.signIn()
        val main = AppDriver.main()
        main.tab(R.id.nav_community).findViewById<View>(R.id.iv_more).tap()
        // The menu opens in its own window, so every window is searched for the entry.
        AppDriver.windows().mapNotNull { it.findViewById<TextView>(R.id.tv_last) }.first { it.text == "在线客服" }.tap()
        var chat: Intent? = null
        waitUntil("the service chat") {
            // Each poll drains all queued starts and keeps the last one with an account extra.
            generateSequence { shadowOf(CommunityDriver.app).nextStartedActivity }.forEach { if (it.hasExtra("account")) chat = it }
            chat != null
        }
        assertEquals("10000", chat!!.getStringExtra("account"))
    }

    /** A screen's centred title bar shows its title; its back arrow closes the screen. */
    @Test fun titleBar_showsTheTitleAndGoesBack() {
        CommunityDriver.signIn()
        // Opens the input screen by its route, with a title and empty content.
        ARouter.getInstance().build(IMKitRouter.ACTIVITY_COMM_INPUT).withString("title", "群公告").withString("content", "").navigation()
        val screen = CommunityDriver.next<Activity>()
        val bar = screen.findViewById<CenterTitleAppbar>(R.id.app_bar)
        assertEquals("群公告", bar.mTitleTv.text.toString())
        // The first ImageButton inside the toolbar is its navigation (back) button.
        views<View>(bar.mToolbar).first { it is android.widget.ImageButton }.performClick()
        idle()
        assertTrue(screen.isFinishing)
    }
}
