/*
 * Robolectric tests for custom chat cards and related chat screens in the NIM UI kit. They run
 * against NimCloud in memory with the local Driver. Incoming cards are produced by sending as user
 * 10002 through NimCloud.actAs before the receiving user signs in, then opening the chat and
 * reading the last row. Screens started for a result are found with nextFrom, which also reports
 * the request code. Driver.returnResult then delivers the picker's result back by that code, and
 * the tests check message history afterward.
 */
package com.netease.nim.uikit

import android.provider.MediaStore
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.melvimex.comm.arouter.IMKitRouter
import com.melvimex.mall.views.activity.CouponDeatilNewActivity
import com.melvimex.mall.views.activity.GoodInfoDetailActivity
import com.melvimex.stubserver.StubServer
import com.netease.nim.uikit.Driver.chatWith
import com.netease.nim.uikit.Driver.history
import com.netease.nim.uikit.Driver.nextFrom
import com.netease.nim.uikit.Driver.operation
import com.netease.nim.uikit.Driver.rows
import com.netease.nim.uikit.Driver.signIn
import com.netease.nim.uikit.Driver.texts
import com.netease.nim.uikit.Driver.waitUntil
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.extension.CouponsAttachment
import com.netease.nim.uikit.business.session.extension.CustomAttachParser
import com.netease.nim.uikit.business.session.extension.DefaultCustomAttachment
import com.netease.nim.uikit.business.session.extension.GoodAttachment
import com.netease.nim.uikit.business.session.extension.InviteTeamAttachment
import com.netease.nim.uikit.business.session.extension.TransferConfirmAttachment
import com.netease.nim.uikit.business.team.activity.MemberMuteActivity
import com.netease.nim.uikit.business.transfer.TransferActivity
import com.netease.nim.uikit.common.media.IMJzvdStd
import com.netease.nim.uikit.common.media.VideoFullScreenActivity
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Coupon, goods and team-invite cards, the parser, video, screenshot, forwarding, muting (images and permissions: ChatMediaTest). */
@RunWith(RobolectricTestRunner::class)
class ChatCardsTest {

    /**
     * No sign-in here: each test sends its messages first and signs in as the receiver afterward.
     */
    @Before fun setUp() = Driver.start()

    /** 李四's client sends [attachment] to 张三. */
    private fun fromLisi(attachment: MsgAttachment) = fromLisi(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, attachment))

    /**
     * Sends the message while acting as client 10002, then drains pending work so the message is
     * stored before anyone signs in to read it.
     */
    private fun fromLisi(message: IMMessage): IMMessage {
        NimCloud.get().actAs("10002") { NIMClient.getService(MsgService::class.java).sendMessage(message, false) }
        Driver.idle()
        return message
    }

    /**
     * Clicks only the card's content area, which is the part that carries the card's own click
     * handling.
     */
    private fun View.tapCard() = findViewById<View>(R.id.nim_message_item_content).performClick()

    /**
     * Writes the given number of bytes counting up and wrapping at 127 to -128. A 256-byte file
     * therefore holds each byte value once, and its size is what later checks compare.
     */
    private fun file(name: String, bytes: Int = 64) = File(Driver.app.filesDir, name).apply { writeBytes(ByteArray(bytes) { it.toByte() }) }

    @Test fun couponCard_showsTheCouponAndOpensIt() {
        fromLisi(CouponsAttachment().apply {
            // The row shows the dash-separated dts and dte as dotted dates joined by a hyphen
            // after 有效期：. It shows mjv as is, and mjc of 50 as 满¥50可用.
            id = 2; nme = "满50减10"; dts = "2026-01-01"; dte = "2026-12-31"; usc = "全场通用"; tpe = 1; mjv = "10"; mjc = "50"
            // cnt of 100 appears as /限100份 on the card.
            prs = 0.0; cnt = 100; cnu = 3
        })
        signIn()
        val card = chatWith("10002").rows().last()
        assertTrue(card.texts().containsAll(listOf("满50减10", "有效期：2026.01.01-2026.12.31", "10", "满¥50可用", "/限100份")))
        card.tapCard()
        val page = Driver.nextIntent()
        assertEquals(CouponDeatilNewActivity::class.java.name, page.component!!.className)
        // The detail screen gets the numeric coupon id 2 as an Int extra.
        assertEquals(2, page.getIntExtra("id", 0))
    }

    @Test fun goodsCard_showsTheGoodsAndOpensIt() {
        fromLisi(GoodAttachment().apply {
            // Prices get a ¥ prefix (19.9 becomes ¥19.9), and the sale line reads 月销 12 仅剩 8 份
            // from monthly_sale and only_left.
            id = "3"; name = "有机鸡蛋"; img = ""; current_price = 19.9; original_price = 29.9; monthly_sale = 12; only_left = 8
        })
        signIn()
        val card = chatWith("10002").rows().last()
        assertTrue(card.texts().containsAll(listOf("有机鸡蛋", "¥19.9", "月销 12 仅剩 8 份", "¥29.9")))
        card.tapCard()
        val page = Driver.nextIntent()
        assertEquals(GoodInfoDetailActivity::class.java.name, page.component!!.className)
        // Unlike the coupon, the goods id travels as the String 3.
        assertEquals("3", page.getStringExtra("id"))
    }

    /** The invitee's side is in TeamTest; here the inviter's own card goes nowhere. */
    @Test fun inviteCard_theInvitersOwnGoesNowhere() {
        fromLisi(InviteTeamAttachment().apply { inviterId = "10002"; inviterName = "李四"; teamId = "200002"; teamName = "示例花园团购群" })
        // Signs in as the inviter, with that account's own credentials, to view the card that user
        // sent.
        signIn("13800000002", "abcdef")
        chatWith("10001").rows().last().tapCard()
        // The condition is always true after a 300 ms sleep. It only gives the routing thread time
        // to start a screen, if it were going to, before the check below.
        waitUntil("ARouter's thread") { Thread.sleep(300); true }
        // An empty started-activity list shows that tapping the inviter's own card started
        // nothing.
        assertEquals(null, shadowOf(Driver.app).nextStartedActivity)
    }

    @Test fun parser_readsEachCardTypeBack() {
        val parser = CustomAttachParser()
        // Round trip: the attachment's JSON is parsed back into a TransferConfirmAttachment that
        // keeps state 1.
        val receipt = parser.parse(TransferConfirmAttachment().apply { transferId = "3"; money = "2"; state = 1 }.toJson(true))
        assertEquals(1, (receipt as TransferConfirmAttachment).state)
        // A type number the parser does not know (404) still gives an attachment, the
        // DefaultCustomAttachment fallback, rather than null.
        assertTrue(parser.parse(JSONObject().fluentPut("type", 404).fluentPut("data", JSONObject()).toJSONString()) is DefaultCustomAttachment)
    }

    @Test fun videoPlayer_playsTheDownloadedCopyWhenThereIsOne() {
        // A local file with the same fileName as the remote clip makes the player use that path
        // instead of the server URL.
        val local = file("clip.mp4")
        ARouter.getInstance().build(IMKitRouter.ACTIVITY_PLAY_VIDEO)
            .withString("url", StubServer.baseUrl() + "files/clip.mp4").withString("name", "示例视频").withString("fileName", "clip.mp4")
            .navigation()
        val player = Driver.next<VideoFullScreenActivity>().findViewById<IMJzvdStd>(R.id.videoPlayer)
        assertEquals(local.path, player.jzDataSource.currentUrl)
    }

    /** 张三's own video in his chat with 李四, opened full screen. */
    private fun videoScreen(): VideoFullScreenActivity {
        // The user signs in first, because the video is sent from the current client to 10002 and
        // then opened with the message itself, not a URL.
        signIn()
        val message = MessageBuilder.createVideoMessage("10002", SessionTypeEnum.P2P, file("clip.mp4", 256), 1000, 0, 0, "clip")
        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
        ARouter.getInstance().build(IMKitRouter.ACTIVITY_PLAY_VIDEO).withSerializable("message", message).navigation()
        return Driver.next()
    }

    @Test fun longPressOnAVideo_savesOrForwardsItAfterConfirming() {
        val screen = videoScreen()
        screen.operation("保存到手机")   // copied to the phone's pictures folder and registered in the media store with its bytes
        // Exactly one file starting with clip must be in the system image folder, and its 256
        // bytes match the sent file.
        val saved = File(com.netease.nim.uikit.common.util.storage.StorageUtil.getSystemImagePath()).listFiles()!!.single { it.name.startsWith("clip") }
        assertEquals(256L, saved.length())
        assertEquals("视频保存成功!", Driver.lastToast())
        // The saved video must also be registered in the media store with its display name and
        // size.
        Driver.app.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(saved.name to 256L, it.getString(0) to it.getLong(1))
        }

        screen.operation("发送给")
        // A one-element array acting as an out parameter, so nextFrom can report the request code
        // the picker was started with.
        val code = IntArray(1)
        val picker = nextFrom<TransferActivity>(screen, code)
        // the picker asks before it sends: cancel keeps it open, send hands the receivers back
        val list = Driver.views<ListView>(picker.window.decorView).first()
        // Checks the list item whose text ends with the group name. The first such index is used,
        // and first throws if there is none.
        list.setItemChecked((0 until list.adapter.count).first { (list.adapter.getItem(it) as String).endsWith("示例花园业主群") }, true)
        val send = Driver.views<android.widget.Button>(picker.window.decorView).first { it.text == "发送" }
        send.performClick()
        // Sending first shows a confirmation dialog that names the chosen receiver.
        assertEquals("示例花园业主群", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_name).text)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        // Cancelling the confirmation leaves the picker open, so the same send button can be
        // pressed again.
        assertFalse(picker.isFinishing)
        send.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_send).performClick()
        // Hands the picker's result to the player under the recorded request code, which is the
        // step that actually forwards the video.
        Driver.returnResult(screen, code[0], picker)
        val forwarded = history("10002", "200001", SessionTypeEnum.Team)
        assertEquals(MsgTypeEnum.video, forwarded.last().msgType)
    }

    @Test fun screenshot_isOfferedAndSentOnATap() {
        signIn()
        // Set before the chat opens, so the chat finds a capture to offer and shows its thumbnail.
        NimUIKit.FILE_PATH = file("shot.png").path   // what the app's screen-capture watcher keeps
        val chat = chatWith("10002")
        val thumb = chat.findViewById<View>(R.id.nim_screen_shot_root)
        assertEquals(View.VISIBLE, thumb.visibility)
        thumb.performClick()
        // One tap both hides the offer and sends the capture as an image, which the next line
        // checks in the history.
        assertEquals(View.GONE, thumb.visibility)
        assertEquals(MsgTypeEnum.image, history("10002", "10001").last().msgType)
    }

    /** The member list's long-press and a preset are in TeamTest; here a custom length. */
    @Test fun memberMute_customLength() {
        signIn()
        val chat = chatWith("200001", team = true)
        // a custom length: the picker starts at 2 days; one hour more
        MemberMuteActivity.start(chat, "200001", "10002")
        val custom = nextFrom<MemberMuteActivity>(chat)
        val rows = custom.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // Without a layout the list creates no view holders, and position 4 would be null.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 2000)
        // Position 4 opens the custom picker. As the comment above says, it starts at 2 days, and
        // the hour wheel's index 1 adds one hour.
        rows.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        Driver.idle()
        // Selects by position on the hour wheel, then drains work so the picker sees the change
        // before completing.
        Driver.views<com.zyyoona7.wheel.WheelView<*>>(custom.window.decorView).first { it.id == R.id.wheelview_hour }.setSelectedItemPosition(1, true)
        Driver.idle()
        custom.window.decorView.findViewById<View>(R.id.tv_complete).performClick()
        custom.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("the mute") { custom.isFinishing }
        // 2 days and 1 hour is 2 × 1440 + 60 = 2940 minutes, which the result carries next to its
        // text form.
        assertEquals(2 * 1440 + 60, shadowOf(custom).resultIntent.getIntExtra("minutes", 0))
        assertEquals("2天1小时0分钟", shadowOf(custom).resultIntent.getStringExtra("desc"))
    }
}
