/*
 * Robolectric tests of the app shell that drive real activities against StubServer's data. Before
 * each test the app is booted through AppDriver.boot. A test then signs in, opens screens through
 * ARouter, and polls the main looper until server answers land. Only then does it assert on views,
 * started intents, toasts, MMKV or the server's state. Started screens are taken in the order the
 * app started them, so a test consumes them in sequence. Two helpers reach the community tab's "+"
 * popup and the coupon dialogs on the main screen.
 */
package com.melvimex.sesame

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.MainRouterService
import com.melvimex.comm.arouter.MainService
import com.melvimex.community.CommunityDriver.app
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.lastToast
import com.melvimex.community.CommunityDriver.next
import com.melvimex.community.CommunityDriver.nextIntent
import com.melvimex.community.CommunityDriver.post
import com.melvimex.community.CommunityDriver.returnResult
import com.melvimex.community.CommunityDriver.nextFrom
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.community.CommunityDriver.type
import com.melvimex.user.views.PurseActivity
import com.melvimex.user.views.RechargeActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import com.melvimex.community.CommunityDriver.waitUntil
import android.widget.CompoundButton
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.views.activity.CommunityAddFriendActivity
import com.melvimex.community.views.activity.TeamInfoActivity
import com.melvimex.community.views.activity.TeamIntroActivity
import com.melvimex.comm.manager.UserManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import com.melvimex.stubserver.StubServer
import com.umeng.message.PushAgent
import com.melvimex.community.views.activity.UserPageActivity
import com.melvimex.sesame.AppDriver.tapLink
import com.melvimex.sesame.views.activity.MainActivity
import com.melvimex.sesame.views.activity.QCodeScanActivity
import com.melvimex.user.views.CommonWebViewActivity
import com.melvimex.user.views.LoginActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import com.melvimex.sesame.receiver.SSHWPushMessageService
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity
import com.netease.nimlib.cloud.NimCloud

/** The app shell: splash, terms, stored user, main screen tabs, "+" menu, scanned codes, payments, logout, push, notice targets. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @Before fun boot() = AppDriver.boot()

    /** Refusing the terms closes the app; they are asked again next time. */
    @Test fun refusingTheTerms_closesTheApp() {
        val splash = AppDriver.splash()
        splash.window.decorView.findViewById<View>(R.id.tv_refuse).performClick()
        // Runs whatever the click posted to the main looper before finishing and MMKV are checked.
        idle()
        assertTrue(splash.isFinishing)
        // The default passed is true, so this holds whether the key was never written or was
        // written true. Either way the splash asks again on the next start.
        assertTrue(MMKV.defaultMMKV().getBoolean("isFirst", true))
    }

    /** The terms' links open the privacy policy in the app's web page. */
    @Test fun termsLink_opensThePolicyPage() {
        val splash = AppDriver.splash()
        splash.window.decorView.findViewById<TextView>(R.id.tv_content).tapLink("《隐私政策》")
        val page = next<CommonWebViewActivity>()
        assertEquals("file:///android_asset/protect.html", page.uri)
        assertEquals("隐私政策", page.title)
    }

    /** Started again with a user stored, the app goes straight to the main screen, signed in. */
    @Test fun storedUser_goesStraightToMain() {
        com.melvimex.user.AppDriver.signIn()   // the login screen stores the user
        UserManager.doLogout()                 // the app is started again: only the stored user is left
        val main = AppDriver.main()
        // The profile arrives from the server in the background, so the check is polled instead of
        // asserted once.
        waitUntil("the user's profile") { main.texts().contains("张三") }
        assertTrue(UserManager.isLogin())
    }

    /** The lock tab's icon is drawn above the bar; a tap on a tab shows its page; the lock tab's icon becomes its animation. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun tabs_showTheirPages() {
        val main = AppDriver.main()
        val lock = main.findViewById<View>(R.id.iv_lock)
        // Draws the whole decor view into an ARGB_8888 bitmap of its own size. NATIVE graphics
        // mode makes Canvas drawing produce real pixels under Robolectric.
        val screen = main.window.decorView.let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).apply { it.draw(Canvas(this)) } }
        // Window coordinates match the bitmap, because the bitmap was drawn from the decor view at
        // its origin.
        val at = IntArray(2).also { lock.getLocationInWindow(it) }
        // Reads the pixel at the centre of the lock view and compares it with the expected opaque
        // colour of the icon there.
        assertEquals(0xFFBBBBBB.toInt(), screen.getPixel(at[0] + lock.width / 2, at[1] + lock.height / 2))
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // Tabs are visited from last to first, so each click moves the pager to a page other than
        // the one shown before it. A tab that did nothing would fail the check.
        for ((tab, page) in listOf(R.id.nav_profile to 3, R.id.nav_lock to 2, R.id.nav_community to 1, R.id.nav_home to 0)) {
            main.findViewById<View>(tab).performClick()
            idle()
            assertEquals(page, pager.currentItem)
            // The Lottie composition arrives only after the lock tab is selected. Non-empty bounds
            // show that the animation has loaded, which can take several looper rounds.
            if (tab == R.id.nav_lock) waitUntil("the lock icon") { main.findViewById<LottieAnimationView>(R.id.iv_lock).composition?.bounds?.isEmpty == false }
        }
    }

    /** Without IM (pages 商城, 开锁, 我的) the mall's 一键开门 opens 开锁; the tab tapped last is shown when the main screen opens again. */
    @Test fun noIM_unlockOpensTheLockTab() {
        val state = StubServer.state()
        // A new user is made from a deep copy of user 10001 with its own id and phone. The seed
        // row itself stays as other tests expect it.
        state.add("users", state.byId("users", 10001).deepCopy().apply { addProperty("id", 1000000024L); addProperty("phone", "13800000024") })
        // House 1 is copied for the new user with its id removed and uid set to the new user's id.
        state.add("houses", state.byId("houses", 1).deepCopy().apply { remove("id"); addProperty("uid", 1000000024L) })
        com.melvimex.user.AppDriver.signIn("13800000024")
        val main = AppDriver.main()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // Waits for both the three-page adapter and the mall's unlock view, since the pages change
        // after the user's data loads.
        waitUntil("the mall") { pager.adapter?.count == 3 && main.findViewById<View>(R.id.unlock) != null }
        main.tap(R.id.unlock)
        // With three pages, page 1 is the lock page, going by the order given above.
        assertEquals(1, pager.currentItem)
        main.findViewById<View>(R.id.nav_lock).performClick()
        // A second AppDriver.main() builds a new main screen. Opening on page 1 shows that the tab
        // tapped last was kept.
        assertEquals(1, AppDriver.main().findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    /** Signed in on the login screen after the start, the lock tab shows the day's date and slogan. */
    @Test fun lockTab_headerAfterSignIn() {
        val main = AppDriver.main()
        main.findViewById<View>(R.id.nav_lock).performClick()
        // Sign-in happens after the main screen was built, so the header cannot come from data
        // present at its creation.
        com.melvimex.user.AppDriver.signIn()
        waitUntil("the lock header") { main.findViewById<TextView>(R.id.tv_lock_date).text.isNotEmpty() && main.findViewById<TextView>(R.id.tv_lock_slogan).text.isNotEmpty() }
    }

    /** The community tab's "+" menu opens "add friend". */
    @Test fun plusMenu_opensAddFriend() {
        signIn()
        plusMenu(AppDriver.main(), R.id.tv_add_friend)
        assertEquals(CommunityAddFriendActivity::class.java.name, nextIntent().component!!.className)
    }

    /** The camera reads a team's card: the phone vibrates, the team opens; another link opens as a web page. */
    @Test fun cameraScan_opensWhatTheCodeNames() {
        // Granted before the scanner opens, so its permission check passes without a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        signIn()
        val scan = open<QCodeScanActivity>("/main/codescan")
        scan.onScanQRCodeSuccess("https://sesame.example/qr?type=team&id=200001") // the scanner library's callback
        // The shadow Vibrator records the duration of the last vibration, here 200 ms.
        assertEquals(200L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        assertTrue(scan.isFinishing)
        val team = nextIntent()
        assertEquals(TeamIntroActivity::class.java.name, team.component!!.className)
        // The id from the scanned code must arrive as a long extra. The default of 0 would show a
        // missing or differently typed extra.
        assertEquals(200001L, team.getLongExtra("teamId", 0))
        // A second scanner is needed because the first finished after its read. A link with no
        // type parameter is opened as a web page.
        open<QCodeScanActivity>("/main/codescan").onScanQRCodeSuccess("https://sesame.example/news/1")
        assertEquals("https://sesame.example/news/1", next<CommonWebViewActivity>().uri)
    }

    /** Refused the camera, the scanner says so. */
    @Test fun cameraScan_refused_saysSo() {
        signIn()
        // Set before the scanner is created, so it is in place when the scanner asks for the
        // camera.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val scan = open<QCodeScanActivity>("/main/codescan")
        val asked = shadowOf(scan).lastRequestedPermission
        // Answers the scanner's own request with PERMISSION_DENIED for every permission it named,
        // calling the activity's callback as the system would.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("你拒绝了相关权限", lastToast())
    }

    /** A scanned user card opens that user's page; a coupon code goes back to the caller. */
    @Test fun scannedCodes_areRouted() {
        signIn()
        // The code goes in as an extra, so the scanner acts on it without the camera.
        ARouter.getInstance().build("/main/codescan").withString("code", "https://sesame.example/qr?type=user&id=10002").navigation()
        // The scanner is created first so it handles the code. The user page it started is the
        // next screen taken.
        next<QCodeScanActivity>()
        assertEquals(10002L, next<UserPageActivity>().intent.getLongExtra("user_id", 0))
        // Built directly rather than through ARouter, so the result it sets stays readable on this
        // activity's shadow.
        val scan = Robolectric.buildActivity(QCodeScanActivity::class.java, Intent().putExtra("code", "YHQ_ABC")).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals("YHQ_ABC", shadowOf(scan).resultIntent.getStringExtra("code"))
    }

    /** A merchant's staff reads a customer's coupon code from a photo in the album and writes it off; an unknown code is refused. */
    @Test fun scannedCoupon_isWrittenOff() {
        val customer = signIn()
        // The customer asks the server for a write-off code for coupon id 1. The code is read from
        // data.cod, and the test fails with the whole answer if cod is missing.
        val code = post("flzx/yhq_hxm.php", "uid" to "10001", "token" to customer.token!!, "id" to "1")
        val cod = code["data"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("cod")?.asString ?: error("no code: $code")
        // Switches to the second seed account, which plays the merchant's staff.
        signIn("13800000002", "abcdef")
        val main = AppDriver.main()
        plusMenu(main, R.id.tv_scan)
        val scanner = nextFrom<QCodeScanActivity>(main)
        shadowOf(scanner).clickMenuItem(R.id.item_scan) // 相册
        val pick = shadowOf(scanner).nextStartedActivityForResult
        // The album pick is answered with a file URI of a PNG drawn by qrPhoto, so the scanner
        // must decode cod from the image.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(qrPhoto(cod))))
        waitUntil("the code read") { scanner.isFinishing }
        // The main screen learns the code only once the finished scanner's result is delivered to
        // it.
        returnResult(main, scanner)
        // Either the code's text or a CouponVerifyPop on screen counts as the coupon being shown.
        // The next line needs the dialog itself, so views(main) must not be empty by then.
        waitUntil("the coupon") { main.texts().contains(cod) || views(main).isNotEmpty() }
        views(main).first().findViewById<View>(R.id.tv_bottom).performClick()
        waitUntil("the write-off") { lastToast() == "核销成功" }
        plusMenu(main, R.id.tv_scan)
        val camera = nextFrom<QCodeScanActivity>(main)
        camera.onScanQRCodeSuccess("YHQ_NOSUCHCODE1") // a code the server does not know
        returnResult(main, camera)
        // The unknown code goes through the same result path as the real one, and the server's
        // refusal comes back as this toast.
        waitUntil("the refusal") { lastToast() == "核销码无效" }
    }

    /** Logging out (MainService) sends the main screen back to its first tab and opens login. */
    @Test fun logout_opensLogin() {
        signIn()
        val main = AppDriver.main()
        // Moving to the profile tab first makes the later return to page 0 a real change.
        main.findViewById<View>(R.id.nav_profile).performClick()
        (ARouter.getInstance().build("/main/main").navigation() as MainService).logout()
        // Runs what the logout posted to the main looper before the pager and the started intent
        // are checked.
        idle()
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
    }

    /** After a top-up the open wallet shows the new balance (the profile tab reloads the user and signals it). */
    @Test fun topUp_refreshesTheWallet() {
        com.melvimex.user.AppDriver.signIn() // the profile tab reloads the user the login screen stored
        AppDriver.main()
        // The wallet stays open through the whole top-up; the final check is on this same
        // activity.
        val purse = open<PurseActivity>("/user/purse")
        assertTrue("100.0" in purse.texts())
        val recharge = open<RechargeActivity>("/user/recharge")
        recharge.type(R.id.money, "50")
        recharge.tap(R.id.recharge)
        // The recharge request creates a prepay order on the server in the background; its id
        // showing up means the order exists.
        waitUntil("the WeChat order") { StubServer.lastPrepayId() != null }
        // The server is told of the payment first, so the balance has already changed when the app
        // hears the answer.
        assertTrue(StubServer.confirmPayment(StubServer.lastPrepayId()))
        // The bundle carries a PayResp with errCode 0 plus the same wx_token_key entry that the
        // user module's wechatAgrees sets.
        val answer = Bundle().apply { PayResp().apply { errCode = 0 }.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = "com.melvimex.sesame.wxapi.WXPayEntryActivity"
            bundle = answer
        })
        // Creates the activity that the send started, so the payment answer reaches the app.
        next<Activity>()
        // 100.0 plus the 50 typed gives 150.0, shown on the already open wallet without reopening
        // it.
        waitUntil("the new balance") { "150.0" in purse.texts() }
    }

    /** A top-up with Alipay left unpaid in Alipay says it was cancelled; the top-up stays open. */
    @Test fun alipayUnpaid_saysCancelled() {
        signIn()
        val recharge = open<RechargeActivity>("/user/recharge")
        // The Alipay option is chosen before the amount and the submit.
        recharge.tap(R.id.selectZfb)
        recharge.type(R.id.money, "50")
        recharge.tap(R.id.recharge)
        waitUntil("Alipay's answer") { lastToast() == "支付取消" }
        // The recharge screen stays open after the cancelled payment, so the user can try again.
        assertFalse(recharge.isFinishing)
    }

    /** On a Huawei phone the token HMS hands out becomes the signed-in user's push channel on the server. */
    @Test fun huaweiToken_isBoundToTheUser() {
        // The manufacturer is set before the push service runs, so the app sees the device as that
        // maker's.
        ShadowBuild.setManufacturer("HUAWEI")
        // The push service is created and handed the token in a start command before any user
        // signs in. The token must still reach the server once one does.
        Robolectric.buildService(SSHWPushMessageService::class.java, Intent().putExtra("token", "hw-token-1")).create().startCommand(0, 1)
        signIn()
        AppDriver.main()
        // A function rather than a value, so each poll reads the server's current row.
        val me = { StubServer.state().byId("users", 10001) }
        // The token is awaited for up to 15000 ms instead of the default.
        waitUntil("the token on the server", 15000) { me().get("_pushToken")?.asString == "hw-token-1" }
        assertEquals(1, me().get("_pushPlatform").asInt)
    }

    /** A tapped push notification opens its chat, a team's or a person's; one naming no chat is left to the system. */
    @Test fun tappedNotification_opensItsChat() {
        signIn()
        // clickPush returns true when the app handles the notification itself; sessionType 1 with
        // an id opens that team's chat.
        assertTrue(NimCloud.get().clickPush(app, mapOf("sessionID" to "200001", "sessionType" to "1")))
        // Class name and account are compared as one pair, so a failure shows both.
        nextIntent().let { assertEquals(TeamMessageActivity::class.java.name to "200001", it.component!!.className to it.getStringExtra("account")) }
        assertTrue(NimCloud.get().clickPush(app, mapOf("sessionID" to "10002", "sessionType" to "0")))
        nextIntent().let { assertEquals(P2PMessageActivity::class.java.name to "10002", it.component!!.className to it.getStringExtra("account")) }
        assertFalse(NimCloud.get().clickPush(app, mapOf("sessionType" to "1")))
    }

    /** A system notice about a user opens that user's page. */
    @Test fun systemNotice_opensItsTarget() {
        signIn()
        (ARouter.getInstance().build("/main/router/main").navigation() as MainRouterService).routerSystemNotice(app, 2, 10002L)
        // Notice type 2 with 10002 routes to UserPageActivity with that id as the user_id extra.
        assertEquals(10002L, next<UserPageActivity>().intent.getLongExtra("user_id", 0))
    }

    /** The main screen subscribes the device to its user's teams; muting a team drops it, server-side too. */
    @Test fun pushTags_followTheTeams() {
        signIn()
        AppDriver.main()
        // The list that getTags' callback delivers is copied into t. If the callback has not run
        // yet, the empty list comes back and the wait keeps polling.
        fun tags(): List<String> { var t = emptyList<String>(); PushAgent.getInstance(app).tagManager.getTags { _, l -> t = l }; return t }
        waitUntil("the team tags") { "200001" in tags() }
        // The team id is added to the Postcard as a string extra.
        val info = open<TeamInfoActivity>(CommunityRouter.ACTIVITY_TEAM_INFO) { withString("teamId", "200001") }
        // Waits for the team to load, so the switch acts on loaded team data.
        waitUntil("the team") { info.findViewById<TextView>(R.id.tv_team_no).text == "群ID:200001" }
        info.findViewById<CompoundButton>(R.id.switch_notify).isChecked = true // 消息免打扰
        waitUntil("the tag dropped") { "200001" !in tags() }
        // The mute is checked on the server too: the disturb table gains a row whose bid is the
        // team id.
        assertTrue(StubServer.state().table("disturb").any { it["bid"].asString == "200001" })
    }

    /** A photo of a QR code of [text], as the album holds it. */
    private fun qrPhoto(text: String): File {
        // ZXing encodes the text into a 300×300 BitMatrix.
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        // Each set module becomes a black pixel and every other one white, giving a plain RGB
        // image that a decoder can read back.
        for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (code[x, y]) 0 else 0xFFFFFF)
        // Always written as qr.png in the app's cache dir, so a second call overwrites the first
        // file.
        return File(app.cacheDir, "qr.png").also { ImageIO.write(image, "png", it) }
    }

    /** Taps an item of the "+" menu on the community tab (a popup window of its own). */
    private fun plusMenu(main: MainActivity, item: Int) {
        // The community tab must be showing, since iv_more sits on its page.
        main.findViewById<View>(R.id.nav_community).performClick()
        main.tap(R.id.iv_more)
        // The popup is a window of its own, so its views are not under the activity's decor view.
        // The first window that holds the item is used.
        val popup = AppDriver.windows().first { it.findViewById<View>(item) != null }
        popup.findViewById<View>(item).tap()
    }

    /**
     * All views under the main screen's decor view, filtered to CouponVerifyPop. An empty list
     * means no coupon dialog is showing.
     */
    private fun views(main: Activity) = com.melvimex.community.CommunityDriver.views<View>(main.window.decorView)
        .filter { it is com.melvimex.mall.dialog.CouponVerifyPop }
}
