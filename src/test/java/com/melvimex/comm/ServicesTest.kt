/*
 * Robolectric tests that drive the app's screens through the driver helpers and then check the
 * results in the StubServer's tables and in the NIM SDK services. Every test starts from
 * MallDriver.start(), and most sign in before acting. Screen actions finish asynchronously, so
 * waitUntil polls each condition instead of asserting at once. The tests cover avatar upload and
 * sharing, a server outage during login, do-not-disturb through the push gateway, the router's
 * user service, IM login and logout, and signed-out redirects.
 */
package com.melvimex.comm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.list.getRecyclerView
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.push.PushClient
import com.melvimex.community.CommunityDriver.app
import com.melvimex.community.CommunityDriver.confirmDialog
import com.melvimex.community.CommunityDriver.dialog
import com.melvimex.community.CommunityDriver.lastToast
import com.melvimex.community.CommunityDriver.nextIntent
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.CommunityDriver.rows
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.type
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.community.views.activity.DynamicListActivity
import com.melvimex.community.views.activity.IMUserSetupActivity
import com.melvimex.mall.MallDriver
import com.melvimex.sesame.AppDriver
import com.melvimex.stubserver.State
import com.melvimex.stubserver.StubServer
import com.melvimex.user.service.RouterUserManager
import com.melvimex.user.views.LoginActivity
import com.melvimex.user.views.ProfileActivity
import com.melvimex.user.views.SetupActivity
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.uinfo.UserService
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The HTTP client, upload, error mapping, the push gateway, IMService. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    @Before fun setUp() = MallDriver.start()

    /** A new avatar (picked, cropped) is uploaded as the signed-in user; the profile and the IM profile take its URL. */
    @Test fun avatar_isUploadedAndShared() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val edit = open<ProfileActivity>(UserRouter.ACTIVITY_PROFILE_EDIT)
        edit.tap(com.melvimex.user.R.id.iv_avatar)
        dialog().getRecyclerView().rows()[1].tap() // 从相册选择
        // it.toByte() wraps after 127, so the 2048 bytes repeat a 256-value cycle; the same bytes
        // later serve as the crop output.
        val photo = File(app.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val pick = shadowOf(edit).nextStartedActivityForResult
        // The gallery pick is answered with the file's URI, and the screen then goes on to start
        // the crop request.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(edit).nextStartedActivityForResult // the system's cropper writes its output
        // The crop request wraps another intent under EXTRA_INTENT, and that intent's UCrop output
        // URI says where the cropped file must be written.
        val out = crop.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        File(out.path!!).writeBytes(photo.readBytes())
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        // User 10001 is the signed-in user; the wait needs both an upload record and that user's
        // avatar pointing into /files/.
        waitUntil("the new avatar") { StubServer.state().table("uploads").isNotEmpty() && State.s(StubServer.state().byId("users", 10001), "avatar").contains("/files/") }
        // single() also fails the test unless exactly one upload was recorded.
        val url = State.s(StubServer.state().table("uploads").single(), "url")
        assertEquals(url, State.s(StubServer.state().byId("users", 10001), "avatar"))
        // The IM profile of account "10001" must carry the same URL as the server's profile.
        waitUntil("the IM avatar") { NIMClient.getService(UserService::class.java).getUserInfo("10001")?.avatar == url }
    }

    /** With the server unreachable the login screen says so and stays; once it is back, signing in works. */
    @Test fun serverDown_loginShowsTheFailure() {
        val login = open<LoginActivity>(UserRouter.ACTIVITY_LOGIN)
        login.type(com.melvimex.user.R.id.tvUsername, "13800000001")
        login.type(com.melvimex.user.R.id.tvPassword, "123456")
        // The server is stopped only after the form is filled, so only the sign-in request meets
        // the outage.
        StubServer.stop()
        try {
            login.tap(com.melvimex.user.R.id.mBtnSignIn)
            waitUntil("the failure") { lastToast() == "network failure" }
            assertFalse(login.isFinishing)
        } finally {
            // Restarted in finally so the server is running again whether or not the checks above
            // pass.
            StubServer.start()
        }
        // The same filled form is submitted again, and the screen finishing shows that the sign-in
        // succeeded.
        login.tap(com.melvimex.user.R.id.mBtnSignIn)
        waitUntil("the sign-in") { login.isFinishing }
    }

    /** A friend's chat settings turn do-not-disturb on through the push gateway (server and IM), then off. */
    @Test fun chatSettings_doNotDisturb() {
        signIn()
        AppDriver.main() // binds the push gateway
        val friends = NIMClient.getService(FriendService::class.java)
        // 10002 is the friend whose settings are opened; the id is passed as a long extra.
        val setup = open<IMUserSetupActivity>(CommunityRouter.ACTIVITY_USER_SETUP) { withLong("user_id", 10002) }
        val quiet = setup.findViewById<CompoundButton>(R.id.switch_notify)
        assertFalse(quiet.isChecked)
        quiet.isChecked = true
        // Turning the switch on must make the IM report that no notification is needed for 10002.
        waitUntil("do-not-disturb on") { !friends.isNeedMessageNotify("10002") }
        // The server must hold exactly one disturb row, pairing uid 10001 with bid 10002.
        assertEquals(listOf("10001" to "10002"), StubServer.state().table("disturb").map { State.s(it, "uid") to State.s(it, "bid") })
        var state: String? = null
        // The gateway's own reading of the setting is captured; "1" is the value expected while
        // do-not-disturb is on.
        PushClient.instance.obtainDisturb("10002")!!.subscribe { state = it.getOrNull() }
        waitUntil("the gateway's state") { state == "1" }
        quiet.isChecked = false
        waitUntil("do-not-disturb off") { friends.isNeedMessageNotify("10002") }
        // Turning the switch off must remove the server row entirely.
        assertEquals(0, StubServer.state().table("disturb").size)
    }

    /** The user service the router hands out fetches a user from the server. */
    @Test fun routerUserService_fetchesAUser() {
        signIn()
        // init(app) runs before the fetch, and blockingFirst waits for the first emission.
        val user = RouterUserManager().apply { init(app) }.fetchUserInfo(10002).blockingFirst()
        // fold turns a failure into its text, so a failed fetch shows up in the assertion message
        // instead of throwing.
        assertEquals("李四", user.fold({ it.toString() }, { it.name }))
    }

    /** Signing in on the login screen logs the IM in as the same user; logging out in the settings ends the session and logs it out. */
    @Test fun imFollowsLoginAndLogout() {
        MallDriver.signIn()
        assertEquals("10001", NimCloud.get().loginAccount)
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus())
        // The settings screen is built directly by Robolectric rather than opened through a route.
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        setup.tap(com.melvimex.user.R.id.btn_logout)
        confirmDialog()
        // The IM account, the screen and the user session must all end before the wait succeeds.
        waitUntil("the IM logout") { NimCloud.get().loginAccount == null && setup.isFinishing && !UserManager.isLogin() }
    }

    /** Signed out, screens that read the signed-in user open login instead: a feed post's author (a route outside login's group), 我的 → 钱包. */
    @Test fun signedOut_userScreensOpenLogin() {
        // No one signs in, and the main screen is kept for the profile taps further down.
        val main = AppDriver.main()
        val feed = open<DynamicListActivity>(CommunityRouter.ACTIVITY_DYNAMIC_LIST)
        val list = feed.findViewById<RecyclerView>(com.melvimex.community.R.id.recyclerView)
        waitUntil("the feed") { list.adapter!!.itemCount == 2 }
        // The first post's author avatar is tapped, a route outside the login group.
        list.rows()[0].findViewById<View>(com.melvimex.community.R.id.iv_avatar).performClick()
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
        main.tap(com.melvimex.sesame.R.id.nav_profile)
        // The profile tab is opened first so that the wallet entry is on screen to tap.
        main.tap(com.melvimex.user.R.id.llPurse)
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
    }
}
