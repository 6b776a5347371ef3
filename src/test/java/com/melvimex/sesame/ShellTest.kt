package com.melvimex.sesame

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.MainRouterService
import com.melvimex.comm.arouter.MainService
import com.melvimex.community.CommunityDriver.app
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.lastToast
import com.melvimex.community.CommunityDriver.next
import com.melvimex.community.CommunityDriver.nextIntent
import com.melvimex.community.CommunityDriver.post
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.community.CommunityDriver.waitUntil
import android.widget.CompoundButton
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.views.activity.CommunityAddFriendActivity
import com.melvimex.community.views.activity.TeamInfoActivity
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app shell: splash, terms, main screen tabs, "+" menu, scanned codes, logout, notice targets. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @Before fun boot() = AppDriver.boot()

    /** SS-02: refusing the terms closes the app; they are asked again next time. */
    @Test fun refusingTheTerms_closesTheApp() {
        val splash = AppDriver.splash()
        splash.window.decorView.findViewById<View>(R.id.tv_refuse).performClick()
        idle()
        assertTrue(splash.isFinishing)
        assertTrue(MMKV.defaultMMKV().getBoolean("isFirst", true))
    }

    /** SS-03: the terms' links open the privacy policy in the app's web page. */
    @Test fun termsLink_opensThePolicyPage() {
        val splash = AppDriver.splash()
        splash.window.decorView.findViewById<TextView>(R.id.tv_content).tapLink("《隐私政策》")
        val page = next<CommonWebViewActivity>()
        assertEquals("file:///android_asset/protect.html", page.uri)
        assertEquals("隐私政策", page.title)
    }

    /** SS-06: a tap on a tab shows its page. */
    @Test fun tabs_showTheirPages() {
        val main = AppDriver.main()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        for ((tab, page) in listOf(R.id.nav_profile to 3, R.id.nav_lock to 2, R.id.nav_community to 1, R.id.nav_home to 0)) {
            main.findViewById<View>(tab).performClick()
            idle()
            assertEquals(page, pager.currentItem)
        }
    }

    /** SS-07: the community tab's "+" menu opens "add friend". */
    @Test fun plusMenu_opensAddFriend() {
        signIn()
        plusMenu(AppDriver.main(), R.id.tv_add_friend)
        assertEquals(CommunityAddFriendActivity::class.java.name, nextIntent().component!!.className)
    }

    /** SS-10: a scanned user card opens that user's page; a coupon code goes back to the caller. */
    @Test fun scannedCodes_areRouted() {
        signIn()
        ARouter.getInstance().build("/main/codescan").withString("code", "https://sesame.example/qr?type=user&id=10002").navigation()
        next<QCodeScanActivity>()
        assertEquals(10002L, next<UserPageActivity>().intent.getLongExtra("user_id", 0))
        val scan = Robolectric.buildActivity(QCodeScanActivity::class.java, Intent().putExtra("code", "YHQ_ABC")).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals("YHQ_ABC", shadowOf(scan).resultIntent.getStringExtra("code"))
    }

    /** SS-11: a merchant's staff scans a customer's coupon code and writes it off. */
    @Test fun scannedCoupon_isWrittenOff() {
        val customer = signIn()
        val code = post("flzx/yhq_hxm.php", "uid" to "10001", "token" to customer.token!!, "id" to "1")
        val cod = code["data"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("cod")?.asString ?: error("no code: $code")
        signIn("13800000002", "abcdef")
        val main = AppDriver.main()
        plusMenu(main, R.id.tv_scan)
        val scan = shadowOf(main).nextStartedActivityForResult
        assertEquals(1010, scan.requestCode)
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("code", cod))
        waitUntil("the coupon") { main.texts().contains(cod) || views(main).isNotEmpty() }
        views(main).first().findViewById<View>(R.id.tv_bottom).performClick()
        waitUntil("the write-off") { lastToast() == "核销成功" }
    }

    /** SS-12, SS-13: logging out (MainService) sends the main screen back to its first tab and opens login. */
    @Test fun logout_opensLogin() {
        signIn()
        val main = AppDriver.main()
        main.findViewById<View>(R.id.nav_profile).performClick()
        (ARouter.getInstance().build("/main/main").navigation() as MainService).logout()
        idle()
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
    }

    /** SS-18: a system notice about a user opens that user's page. */
    @Test fun systemNotice_opensItsTarget() {
        signIn()
        (ARouter.getInstance().build("/main/router/main").navigation() as MainRouterService).routerSystemNotice(app, 2, 10002L)
        assertEquals(10002L, next<UserPageActivity>().intent.getLongExtra("user_id", 0))
    }

    /** SS-21, SS-26: the main screen subscribes the device to its user's teams; muting a team drops it, server-side too. */
    @Test fun pushTags_followTheTeams() {
        signIn()
        AppDriver.main()
        fun tags(): List<String> { var t = emptyList<String>(); PushAgent.getInstance(app).tagManager.getTags { _, l -> t = l }; return t }
        waitUntil("the team tags") { "200001" in tags() }
        val info = open<TeamInfoActivity>(CommunityRouter.ACTIVITY_TEAM_INFO) { withString("teamId", "200001") }
        waitUntil("the team") { info.findViewById<TextView>(R.id.tv_team_no).text == "群ID:200001" }
        info.findViewById<CompoundButton>(R.id.switch_notify).isChecked = true // 消息免打扰
        waitUntil("the tag dropped") { "200001" !in tags() }
        assertTrue(StubServer.state().table("disturb").any { it["bid"].asString == "200001" })
    }

    /** Taps an item of the "+" menu on the community tab (a popup window of its own). */
    private fun plusMenu(main: MainActivity, item: Int) {
        main.findViewById<View>(R.id.nav_community).performClick()
        main.tap(R.id.iv_more)
        val names = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val roots = names.javaClass.getMethod("getViewRootNames").invoke(names) as Array<*>
        val popup = roots.map { names.javaClass.getMethod("getRootView", String::class.java).invoke(names, it) as View }
            .first { it.findViewById<View>(item) != null }
        popup.findViewById<View>(item).tap()
    }

    private fun views(main: Activity) = com.melvimex.community.CommunityDriver.views<View>(main.window.decorView)
        .filter { it is com.melvimex.mall.dialog.CouponVerifyPop }
}
