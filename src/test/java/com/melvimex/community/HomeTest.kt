/*
 * Drives the main screen's community tab: recent chats, the offline banner, location, the header's
 * double tap, the post button, the more menu and the notice hub entry. Most tests sign in and
 * stage messages through NimCloud acting as another account. They then read the tab's ListView,
 * whose items read as a name and a summary on two lines. Timed behaviour is checked by advancing
 * the main Looper's clock with idleFor rather than sleeping, so a delay such as the banner's 3 s
 * is hit on either side.
 */
package com.melvimex.community

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvimex.base.viewmodel.SharedViewModel
import com.melvimex.community.CommunityDriver.app
import com.melvimex.community.CommunityDriver.communityTab
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.next
import com.melvimex.community.CommunityDriver.recentChats
import com.melvimex.community.CommunityDriver.rows
import com.melvimex.community.CommunityDriver.say
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.tapRow
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.community.CommunityDriver.views
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.community.views.activity.DynamicNoticeActivity
import com.melvimex.community.views.activity.DynamicPublishActivity
import com.melvimex.community.views.activity.SystemNoticeActivity
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.os.Looper

/** The main screen's community tab and the notice hub. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * No sign-in here because location_showsTheZone runs signed out; every other test signs in
     * itself.
     */
    @Before fun setUp() = CommunityDriver.start()

    /** The tab lists the recent chats by name; a broken connection shows its banner after 3 s. */
    @Test fun home_listsRecentChatsAndShowsTheOfflineBanner() {
        signIn()
        // actAs makes 10002 the sender, so the message lands in 10001's recent chats under 10002's
        // name.
        NimCloud.get().actAs("10002") {
            NIMClient.getService(MsgService::class.java).sendMessage(MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "周六一起去吗"), false)
        }
        val home = communityTab()
        waitUntil("the recent chats") { views<ListView>(home).single().texts().any { it == "李四\n周六一起去吗" } }
        val banner = home.findViewById<TextView>(R.id.tv_net_broken)
        NimCloud.get().setOnline(false)
        // Two seconds after going offline the banner is still gone, and two more pass the 3 s
        // delay so it shows; going back online and idling hides it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, banner.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, banner.visibility)
        NimCloud.get().setOnline(true)
        idle()
        assertEquals(View.GONE, banner.visibility)
    }

    /** A tap on the place asks for the location: "定位失败" without a fix, then the zone. */
    @Test fun location_showsTheZone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // With the property cleared there is no fix, so the first tap ends in 定位失败; setting it
        // gives the second tap a fix that names the zone.
        System.clearProperty("sesame.location")
        val place = communityTab().findViewById<TextView>(R.id.tv_location)
        place.tap()
        waitUntil("no fix") { place.text == "定位失败" }
        System.setProperty("sesame.location", "23.1291,113.2644,示例花园,示例路1号")
        place.tap()
        waitUntil("the zone") { place.text.contains("示例花园") }
    }

    /** A second tap on the header within 500 ms brings the recent chats back to their top. */
    @Test fun headerDoubleTap_scrollsTheChatsToTheTop() {
        signIn()
        // Twenty team chats plus the two rows already there make the 22 awaited below, enough to
        // scroll.
        repeat(20) { say("10001", NimCloud.get().createTeam("10001", "群$it", "", "", "", listOf("10001")), "第${it}条", SessionTypeEnum.Team) }
        val tab = communityTab()
        val chats = recentChats(tab)
        waitUntil("the chats") { chats.count == 22 }
        // Selecting the last row scrolls the list so firstVisiblePosition leaves 0.
        chats.setSelection(21)
        idle()
        assertTrue(chats.firstVisiblePosition > 0)
        val header = tab.findViewById<View>(R.id.rl_header)
        // A single tap leaves the position alone, and only the second tap within the window
        // returns to row 0.
        header.performClick()
        idle()
        assertTrue(chats.firstVisiblePosition > 0)
        header.performClick()
        idle()
        assertEquals(0, chats.firstVisiblePosition)
    }

    /** A chat whose last message is a video shows [视频] under its name, as the chat's row does. */
    @Test fun recentChat_showsAVideoAsItsLabel() {
        signIn()
        // createVideoMessage needs a real file, so a 16-byte temporary file is written first.
        val video = java.io.File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(16)) }
        NimCloud.get().actAs("10002") {
            NIMClient.getService(MsgService::class.java)
                .sendMessage(MessageBuilder.createVideoMessage("10001", SessionTypeEnum.P2P, video, 1000, 320, 240, "clip"), false)
        }
        val chats = recentChats()
        // Every row is scanned because the chat's position in the list is not fixed.
        waitUntil("the label") { (0 until chats.count).any { chats.getItemAtPosition(it) == "李四\n[视频]" } }
    }

    /** A business user chooses between a group-buy and a post; other users go straight to posting. */
    @Test fun postButton_offersTheChoiceToBusinessUsersOnly() {
        signIn()
        val edit = communityTab().findViewById<View>(R.id.iv_edit)
        // For the default account the edit button shows a choice and iv_post_dynamic picks
        // posting; after signing in as 13800000002 the same tap goes straight to
        // DynamicPublishActivity.
        edit.tap()
        edit.rootView.findViewById<View>(R.id.iv_post_dynamic).performClick()
        next<DynamicPublishActivity>()
        signIn("13800000002", "abcdef")
        edit.tap()
        next<DynamicPublishActivity>()
    }

    /** The "more" drop-down hands the chosen entry to the main screen (SharedViewModel). */
    @Test fun moreMenu_passesTheChoiceOn() {
        signIn()
        val home = communityTab()
        home.findViewById<View>(R.id.iv_more).tap()
        val menu = shadowOf(app).latestPopupWindow.contentView
        views<TextView>(menu).first { it.text == "添加好友" }.tap()
        // The SharedViewModel is fetched from the application's provider; choosing 添加好友 sets
        // popViewClickLiveData to 1.
        val shared = (app as com.melvimex.base.BaseApplication).getAppViewModelProvider(null).get(SharedViewModel::class.java)
        assertEquals(1, shared.popViewClickLiveData.value)
    }

    /** The tab's unread counts reach the notice hub's entry over the chats and the hub; a row opens its notices. */
    @Test fun noticeHub_showsTheUnreadCountsAndOpensTheLikes() {
        signIn("13800000002", "abcdef")
        val chats = recentChats()
        // For this account row 1 is the notice entry, whose summary carries one like and one
        // comment.
        waitUntil("the entry's counts") { chats.getItemAtPosition(1) == "通知\n赞 1  评论 1" }
        chats.tapRow("通知")
        val hub = next<SystemNoticeActivity>()
        val rows = hub.findViewById<RecyclerView>(R.id.recyclerView)
        // The hub's first two rows are the like count and the comment count.
        waitUntil("the counts") { rows.rows().map { it.texts() }.take(2) == listOf(listOf("赞", "1"), listOf("评论", "1")) }
        rows.rows()[0].performClick()
        // The likes row opens DynamicNoticeActivity with type 0.
        assertEquals(0, next<DynamicNoticeActivity>().type)
    }
}
