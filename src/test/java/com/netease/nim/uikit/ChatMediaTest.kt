/*
 * Robolectric tests for the chat's media actions, image and video rows, the video player's locate
 * and forward actions, and the long-press menu. Every test signs in as user 10001 and usually
 * opens a chat from the recent-chats list after another user has said something. The system
 * pickers and permission dialogs are not real screens. They show up as activities started for a
 * result, which the helpers take off the lists, check and answer with receiveResult. After each
 * answer, Driver.idle runs pending work before history or rows are checked.
 */
package com.netease.nim.uikit

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lxj.xpopup.core.ChatItemPopView
import com.melvimex.community.CommunityDriver.recentChats
import com.melvimex.community.CommunityDriver.say
import com.melvimex.community.CommunityDriver.tapRow
import com.melvimex.community.views.activity.ReportActivity
import com.netease.nim.uikit.Driver.action
import com.netease.nim.uikit.Driver.find
import com.netease.nim.uikit.Driver.has
import com.netease.nim.uikit.Driver.history
import com.netease.nim.uikit.Driver.lastToast
import com.netease.nim.uikit.Driver.operation
import com.netease.nim.uikit.Driver.rows
import com.netease.nim.uikit.Driver.signIn
import com.netease.nim.uikit.Driver.texts
import com.netease.nim.uikit.Driver.waitUntil
import com.netease.nim.uikit.business.image.MyImageViewerPopupview
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nim.uikit.common.media.VideoFullScreenActivity
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.After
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

/** The chat's 图片/视频/位置 actions, taps on pictures, the player's 定位 and forward, the long-press actions. */
@RunWith(RobolectricTestRunner::class)
class ChatMediaTest {

    /**
     * Each test starts signed in, so chats open straight from the recent-chats list.
     */
    @Before fun setUp() {
        Driver.start()
        signIn()
    }

    @After fun tearDown() {
        // The location test sets this property, and clearing it here keeps it from reaching later
        // tests in the same JVM.
        System.clearProperty("sesame.location")
    }

    /**
     * Same counting-byte file helper, so picked files have known sizes such as 128 or 256 bytes.
     */
    private fun file(name: String, bytes: Int = 64) = File(Driver.app.filesDir, name).apply { writeBytes(ByteArray(bytes) { it.toByte() }) }

    /** The chat with 李四 from the 公社 tab, once he has said [text]. */
    private fun chatWithLisi(text: String = "在吗"): BaseMessageActivity {
        // The chat row appears in recent chats only after a message arrives, so the text is said
        // first and then used to find the row.
        say("10002", "10001", text)
        recentChats().tapRow(text)
        return Driver.next()
    }

    /** The screens the chat started for a result since last asked (plain starts left out; taken off the app-wide list too). */
    private fun BaseMessageActivity.startedForResult() =
        generateSequence { shadowOf(this).nextStartedActivityForResult }.filter { it.requestCode >= 0 }.toList()
            .onEach { started -> while (shadowOf(Driver.app).nextStartedActivity?.filterEquals(started.intent) == false) Unit }

    /** The system picker the chat started, answered with [file]. */
    private fun BaseMessageActivity.pick(type: String, file: File) {
        // The chat must have started exactly one screen for a result, and it must be a content
        // picker for the given type. The answer carries the file's URI and is followed by an idle
        // so the send completes.
        val picker = startedForResult().single()
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals(type, picker.intent.type)
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Driver.idle()
    }

    /** The system's answer to the permissions the chat asked for last (its dialog is a screen started for a result). */
    private fun BaseMessageActivity.answerPermissions(granted: Boolean) {
        // Under Robolectric, a permission request is recorded as a started activity with
        // ACTION_REQUEST_PERMISSIONS. Reading it back gives the exact names the chat asked for.
        val request = startedForResult().single().intent
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.action)
        val asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // On denial, showing the rationale is switched on for each permission, so the app treats
        // it as denied but still askable.
        if (granted) shadowOf(Driver.app).grantPermissions(*asked)
        else asked.forEach { shadowOf(Driver.app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Builds the reply the system dialog would give: the asked names plus a result for each
        // one, all granted or all denied.
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { result }))
        Driver.idle()
    }

    /** A long press on [row]'s content, then the popup's [item]. */
    private fun BaseMessageActivity.longPress(row: View, item: String) {
        // Waits for the popup and then for the wanted item, because both appear after the long
        // click is handled.
        row.findViewById<View>(R.id.nim_message_item_content).performLongClick()
        waitUntil("the actions") { has<ChatItemPopView>() }
        val list = Driver.views<RecyclerView>(find<ChatItemPopView>()).single()
        waitUntil("the action $item") { Driver.views<TextView>(list).any { it.text == item } }
        Driver.views<TextView>(list).first { it.text == item }.performClick()
        Driver.idle()
    }

    @Test fun imageAction_asksForStorageAndSendsThePickedImage() {
        val chat = chatWithLisi()
        chat.action("图片")
        // Denying storage must end with the toast and no picker started. The second attempt shows
        // that granting leads to the picker.
        chat.answerPermissions(granted = false)
        assertEquals("没有存储权限", lastToast())
        assertTrue(chat.startedForResult().isEmpty())

        chat.action("图片")
        chat.answerPermissions(granted = true)
        chat.pick("image/*", file("garden.jpg", 128))
        val sent = history("10001", "10002").last()
        assertEquals(MsgTypeEnum.image, sent.msgType)
        // The image must reach the other side too, as seen from 10002's history.
        assertEquals(MsgTypeEnum.image, history("10002", "10001").last().msgType)
        val row = chat.rows().last()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.nim_message_item_thumb).visibility)
        // The row draws a thumbnail instead of the text placeholder for images.
        assertFalse(row.texts().contains("[图片]"))
    }

    @Test fun locationAction_sendsThePositionWithItsAddress() {
        val chat = chatWithLisi()
        // Location services are enabled so the picker does not stop at a disabled-location state.
        shadowOf(Driver.app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // The comma-separated property supplies the position that is checked below: latitude 31.2,
        // longitude 121.5 and the address in the last field.
        System.setProperty("sesame.location", "31.2,121.5,示例花园,示例路1号")
        chat.action("位置")
        chat.answerPermissions(granted = true)
        val picker = Driver.next<Activity>()
        val send = Driver.views<Button>(picker.window.decorView).first { it.text == "发送" }
        // The send button only becomes enabled once a position is available.
        waitUntil("the position") { send.isEnabled }
        send.performClick()
        Driver.idle()
        val location = history("10002", "10001").last().attachment as LocationAttachment
        assertEquals("示例路1号", location.address)
        // Coordinates are compared as doubles within 1e-9.
        assertEquals(31.2, location.latitude, 1e-9)
        assertEquals(121.5, location.longitude, 1e-9)
    }

    @Test fun videoAction_sendsThePickedVideoAndItsRowPlaysIt() {
        val chat = chatWithLisi()
        // All the permissions the video action may ask for are granted up front, so the action
        // goes straight to the picker.
        shadowOf(Driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        chat.action("视频")
        chat.pick("video/*", file("walk.mp4", 256))
        val row = chat.rows().last()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.nim_message_item_play).visibility)
        row.findViewById<View>(R.id.nim_message_item_content).performClick()
        val player = Driver.next<VideoFullScreenActivity>()
        // The player must be showing the very message that was sent, matched by uuid.
        assertEquals(history("10001", "10002").last().uuid, player.message.uuid)
    }

    /** From the team chat's video row, the player's 定位到聊天位置 scrolls the chat to that row; a forward into the chat shows there once. */
    @Test fun videoPlayer_locatesItsRowAndForwardsIntoTheOpenChat() {
        // A message from 10001 makes the team chat appear in recent chats so it can be opened.
        say("10001", "200001", "大家好", SessionTypeEnum.Team)
        recentChats().tapRow("示例花园业主群")
        val chat = Driver.next<BaseMessageActivity>()
        shadowOf(Driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        chat.action("视频")
        chat.pick("video/*", file("walk.mp4", 256))
        chat.rows().last().findViewById<View>(R.id.nim_message_item_content).performClick()
        val player = Driver.next<VideoFullScreenActivity>()
        (1..30).forEach { say("10002", "200001", "第${it}条", SessionTypeEnum.Team) }
        Driver.idle()
        val list = chat.findViewById<RecyclerView>(R.id.nim_message_list)
        // Forces an exact 1080 × 1600 layout, so the layout manager reports which adapter
        // positions are on screen at that size.
        fun shown(): IntRange {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1600)
            val rows = list.layoutManager as LinearLayoutManager
            return rows.findFirstVisibleItemPosition()..rows.findLastVisibleItemPosition()
        }
        // After 30 newer messages, the video row at position 1 has scrolled out of the 1600-pixel
        // window.
        assertFalse(1 in shown())
        player.operation("定位到聊天位置")
        assertTrue(player.isFinishing)
        // Locating finishes the player and scrolls the chat back until row 1 is visible again.
        assertTrue(1 in shown())

        // Row 1 is the team chat's video, since the greeting is row 0.
        chat.rows()[1].findViewById<View>(R.id.nim_message_item_content).performClick()
        val again = Driver.next<VideoFullScreenActivity>()
        again.operation("发送给")
        val code = IntArray(1)
        val picker = Driver.nextFrom<Activity>(again, code)
        val contacts = Driver.views<ListView>(picker.window.decorView).first()
        // Picks the item whose text equals the team's label with the [群] prefix, meaning the same
        // chat that is already open.
        contacts.setItemChecked((0 until contacts.adapter.count).first { contacts.adapter.getItem(it) == "[群] 示例花园业主群" }, true)
        Driver.views<Button>(picker.window.decorView).first { it.text == "发送" }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_send).performClick()
        Driver.returnResult(again, code[0], picker)
        // The forwarded copy appears in the open chat exactly once, so there are two video rows in
        // total: the original and the forward.
        assertEquals(2, chat.rows().count { it.findViewById<View>(R.id.nim_message_item_play)?.visibility == View.VISIBLE })
    }

    /**
     * Three images arrive from 10002 before the chat opens, followed by a text message so that
     * there is a row to tap in recent chats.
     */
    @Test fun imageRow_opensTheViewerOnTheChatsImages() {
        (1..3).forEach { n ->
            NimCloud.get().actAs("10002") {
                NIMClient.getService(MsgService::class.java)
                    .sendMessage(MessageBuilder.createImageMessage("10001", SessionTypeEnum.P2P, file("p$n.jpg"), "p$n"), false)
            }
        }
        val chat = chatWithLisi("看图")
        // Only rows that have a thumbnail view count as images. This keeps the text rows out of
        // the indexing.
        val images = chat.rows().filter { it.findViewById<View>(R.id.nim_message_item_thumb) != null }
        images[1].findViewById<View>(R.id.nim_message_item_content).performClick()
        waitUntil("the viewer") { chat.has<MyImageViewerPopupview>() }
        val pager = Driver.views<ViewPager>(chat.find<MyImageViewerPopupview>()).first()
        assertEquals(3, pager.adapter!!.count)
        // Tapping the second image opens a pager over all three images, starting at index 1.
        assertEquals(1, pager.currentItem)
    }

    @Test fun longPress_copiesAndDeletesAMessage() {
        val chat = chatWithLisi("门口有快递")
        chat.longPress(chat.rows().last(), "复制")
        val clipboard = Driver.app.getSystemService(ClipboardManager::class.java)
        // Copying puts the message text as the first item of the primary clip.
        assertEquals("门口有快递", clipboard.primaryClip!!.getItemAt(0).text.toString())

        chat.longPress(chat.rows().last(), "删除")
        assertTrue(chat.rows().none { it.texts().contains("门口有快递") })
        // Deleting removes the message both from the chat rows and from the stored history.
        assertTrue(history("10001", "10002").none { it.content == "门口有快递" })
    }

    @Test fun longPress_reportsTheUserInAChatAndTheTeamInATeamChat() {
        val chat = chatWithLisi()
        chat.longPress(chat.rows().last(), "举报")
        val user = Driver.next<ReportActivity>()
        // A report from a one-to-one chat uses type 2 with the other user's id.
        assertEquals(2, user.reportTpe)
        assertEquals("10002", user.reportId)

        say("10001", "200001", "大家好", SessionTypeEnum.Team)
        recentChats().tapRow("示例花园业主群")
        val team = Driver.next<BaseMessageActivity>()
        team.longPress(team.rows().last(), "举报")
        val report = Driver.next<ReportActivity>()
        // A report from a team chat uses type 3 with the team id instead.
        assertEquals(3, report.reportTpe)
        assertEquals("200001", report.reportId)
    }
}
