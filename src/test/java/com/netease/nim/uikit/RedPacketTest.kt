/*
 * Drives red packets through the chat UI. The "+" action opens the send screen, which checks the
 * amount and count fields as they are typed, and sending opens a PayDialog that takes the pay
 * password. After payment the send screen finishes and its result is returned to the chat; the
 * tests then check the card row and the peer's history. Other tests open the card as the receiver
 * and check the detail and record screens. Accounts switch with signIn within one test, and server
 * effects are read from the StubServer tables redPackets and users.
 */
package com.netease.nim.uikit

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.netease.nim.uikit.Driver.action
import com.netease.nim.uikit.Driver.chatWith
import com.netease.nim.uikit.Driver.find
import com.netease.nim.uikit.Driver.has
import com.netease.nim.uikit.Driver.history
import com.netease.nim.uikit.Driver.nextFrom
import com.netease.nim.uikit.Driver.payPassword
import com.netease.nim.uikit.Driver.returnResult
import com.netease.nim.uikit.Driver.rows
import com.netease.nim.uikit.Driver.signIn
import com.netease.nim.uikit.Driver.tap
import com.netease.nim.uikit.Driver.texts
import com.netease.nim.uikit.Driver.waitUntil
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nim.uikit.business.session.extension.RedPacketAttachment
import com.netease.nim.uikit.proxy.redpacket.activity.RpDetailActivity
import com.netease.nim.uikit.proxy.redpacket.activity.RpRecordActivity
import com.netease.nim.uikit.proxy.redpacket.activity.RpSendActivity
import com.netease.nim.uikit.proxy.redpacket.widget.RedpacketOpenDialog
import com.alibaba.fastjson.JSONObject
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.RPRouter
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nim.uikit.proxy.redpacket.widget.PayDialog
import com.netease.nim.uikit.proxy.redpacket.widget.RPCommInput
import com.melvimex.stubserver.StubServer
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Red packets from the chat's "+" panel: send, pay, card, open, detail, records. */
@RunWith(RobolectricTestRunner::class)
class RedPacketTest {

    @Before fun setUp() = Driver.start()

    /**
     * Types into the RPCommInput's inner EditText; idle lets the screen react to the change before
     * its error text is read.
     */
    private fun RpSendActivity.money(v: String) { findViewById<RPCommInput>(R.id.rp_input_money).inputEt.setText(v); Driver.idle() }
    /**
     * The validation message the send screen shows for its inputs.
     */
    private fun RpSendActivity.error() = findViewById<TextView>(R.id.tv_error).text.toString()

    /** The "红包" action of a chat with [peer], up to the send screen. */
    private fun sendScreen(chat: BaseMessageActivity, code: IntArray = IntArray(1)): RpSendActivity {
        chat.action("红包")
        // nextFrom also writes the request code into code, which callers keep for returnResult.
        return nextFrom(chat, code)
    }

    /** Taps send and waits for the pay dialog. */
    private fun RpSendActivity.pay(): PayDialog {
        tap(R.id.tv_send_rp)
        // The dialog is a view inside the window's decor view, so it is found by type.
        waitUntil("the pay dialog") { has<PayDialog>() }
        return find()
    }

    @Test fun redPacketAction_sendsCardToPeer() {
        signIn()
        val chat = chatWith("10002")
        val code = IntArray(1)
        // code receives the request code, so the send screen's result can be returned to the chat.
        val send = sendScreen(chat, code)
        send.money("1.5")
        send.pay()
        // The correct password completes payment, after which the send screen finishes.
        send.payPassword("123456")
        waitUntil("the send screen to close") { send.isFinishing }
        // The chat adds the card only once the result is returned.
        returnResult(chat, code[0], send)

        val card = chat.rows().last()
        assertTrue(card.texts().contains("恭喜发财，大吉大利"))
        // Read as 10002, the last message in session 10001 is the packet card the peer received.
        val got = history("10002", "10001").last()
        val rp = got.attachment as RedPacketAttachment
        // The push text is the packet label in brackets followed by the default greeting.
        assertEquals("[示例红包]恭喜发财，大吉大利", got.pushContent)
        assertTrue(rp.rpId.isNotEmpty())
    }

    @Test fun teamPacket_offersCountAndLuckAndChecksThem() {
        signIn()
        // In a team chat the send screen also offers the count and luck choices.
        val send = sendScreen(chatWith("200002", team = true))
        Driver.idle()
        assertEquals(View.VISIBLE, send.findViewById<View>(R.id.radarGroup).visibility)
        // Shows the team's member count.
        assertTrue(send.findViewById<View>(android.R.id.content).texts().contains("本群共2人"))
        val count = send.findViewById<RPCommInput>(R.id.rp_input_num).inputEt
        // 101 is above the 100 limit, so the error appears without any waiting.
        count.setText("101")
        assertEquals("一次最多发100个红包", send.error())
        count.setText("1")
        // 250 in a single packet exceeds the 200 cap, and sending stays disabled while the error
        // stands.
        send.money("250")
        assertEquals("单个红包金额不可超过200元", send.error())
        assertFalse(send.findViewById<View>(R.id.tv_send_rp).isEnabled)
        count.setText("3")
        // 0.02 split over 3 packets is about 0.0067 each, below the 0.01 minimum.
        send.money("0.02")
        assertEquals("单个红包金额不可少于0.01元", send.error())
        // 0.3 over 3 gives 0.10 on average, so the form becomes valid.
        send.money("0.3")
        send.pay()
        send.payPassword("123456")
        waitUntil("the send screen to close") { send.isFinishing }
        val packet = StubServer.state().table("redPackets").last()
        assertEquals(1, packet["tpe"].asInt)   // lucky: 0.30 split at random into 3
        assertEquals(3, packet["cnt"].asInt)
        // Amounts are stored in cents, so 0.3 is stored as 30.
        assertEquals(30, packet["cents"].asInt)
    }

    @Test fun payDialog_checksThePasswordOrSetsOne() {
        signIn()
        val send = sendScreen(chatWith("10002"))
        send.money("1")
        val pay = send.pay()
        // A wrong password for the first account shows an error in the dialog, and the screen
        // stays open.
        send.payPassword("654321")
        waitUntil("the refusal") { pay.findViewById<TextView>(R.id.tv_error).text.isNotEmpty() }
        assertFalse(send.isFinishing)

        // 李四 has no pay password yet: he sets one (twice the same), then the packet is paid with it.
        signIn("13800000002", "abcdef")
        val send2 = sendScreen(chatWith("10001"))
        send2.money("0.5")
        val pay2 = send2.pay()
        // With no password set, the dialog's button offers to set one.
        assertEquals("设置密码", pay2.findViewById<TextView>(R.id.tv_pay).text)
        pay2.findViewById<View>(R.id.tv_pay).performClick()
        send2.payPassword("111111")
        // The second entry must repeat the first; after the mismatch error the next two entries
        // form a fresh pair.
        send2.payPassword("222222")
        assertEquals("两次密码不一致！", pay2.findViewById<TextView>(R.id.tv_error).text)
        send2.payPassword("111111")
        send2.payPassword("111111")
        // set on the server; the payment itself then meets an empty balance
        waitUntil("the refusal") { pay2.findViewById<TextView>(R.id.tv_error).text == "余额不足" }
        // The new password is stored in the _payPass field of user 10002.
        assertEquals("111111", StubServer.state().byId("users", 10002L)["_payPass"].asString)
        assertFalse(send2.isFinishing)
    }

    /** 张三 sends 李四 a red packet of [money] from their chat (paid with his password); its id. */
    private fun packetFromZhangsan(money: String = "1"): String {
        signIn()
        val chat = chatWith("10002")
        val code = IntArray(1)
        val send = sendScreen(chat, code)
        send.money(money)
        send.pay()
        send.payPassword("123456")
        waitUntil("the send screen to close") { send.isFinishing }
        returnResult(chat, code[0], send)
        // The packet id is taken from the receiver's history, not from the UI.
        return (history("10002", "10001").last().attachment as RedPacketAttachment).rpId
    }

    private fun View.content() = findViewById<View>(R.id.nim_message_item_content)

    /**
     * The last row whose texts contain the packet label; rows() lays the list out again on each
     * call.
     */
    private fun BaseMessageActivity.card() = rows().last { it.texts().contains("示例红包") }

    /** Taps the last red-packet card of the chat and waits for the open dialog. */
    private fun BaseMessageActivity.openLastCard(): RedpacketOpenDialog {
        card().content().performClick()
        // The open dialog is a view in the decor view, so polling by type finds it.
        waitUntil("the open dialog") { has<RedpacketOpenDialog>() }
        return find()
    }

    @Test fun card_showsThePacketsState() {
        packetFromZhangsan()
        signIn("13800000002", "abcdef")
        val lisi = chatWith("10001")
        lisi.openLastCard().findViewById<View>(R.id.iv_open).performClick()
        // peek leaves the started intent in place; opening the packet starts the detail screen.
        waitUntil("the detail screen") { Driver.app.let { org.robolectric.Shadows.shadowOf(it).peekNextStartedActivity() != null } }
        // After the grab, the receiver's card shows the claimed state.
        assertTrue(lisi.card().texts().contains("已领取"))

        // the sender's own card: the only share is taken
        signIn()
        val zhangsan = chatWith("10002")
        val dialog = zhangsan.openLastCard()
        // The packet's only share is already taken, so the sender sees the sold-out title.
        assertEquals("手慢了，红包已被抢完", dialog.findViewById<TextView>(R.id.tv_error_title).text)
        assertTrue(zhangsan.card().texts().contains("已领完"))
    }

    @Test fun openingAPacket_paysTellsTheSenderAndShowsTheDetail() {
        val rid = packetFromZhangsan("1.2")
        val lisi = signIn("13800000002", "abcdef")
        val dialog = chatWith("10001").openLastCard()
        // The dialog names the sender.
        assertEquals("张三", dialog.findViewById<TextView>(R.id.tv_name).text)
        dialog.findViewById<View>(R.id.iv_open).performClick()
        var detail: RpDetailActivity? = null
        waitUntil("the detail screen") {
            // Once a start is queued, Driver.next creates it; detail stays null until then, so the
            // wait keeps polling.
            org.robolectric.Shadows.shadowOf(Driver.app).peekNextStartedActivity()?.let { detail = Driver.next() }
            detail != null
        }
        waitUntil("the claimants") { detail!!.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        assertTrue(detail!!.findViewById<View>(android.R.id.content).texts().contains("1.20"))
        // The 1.2 has reached 10002's balance, compared with a 1e-6 tolerance for the double.
        assertEquals(1.2, StubServer.state().byId("users", 10002L)["balance"].asDouble, 1e-6)
        // The last message 10001 sees in session 10002 is the open notice; its JSON data names the
        // packet and the opener's id.
        val notice = JSONObject.parseObject(history("10001", "10002").last().attachment.toJson(false)).getJSONObject("data")
        assertEquals(rid, notice.getString("redPacketId"))
        assertEquals("${lisi.id}", notice.getString("openAccount"))
    }

    @Test fun detailByRid_listsWhoTookWhat() {
        val rid = packetFromZhangsan("0.8")
        signIn("13800000002", "abcdef")
        chatWith("10001").openLastCard().findViewById<View>(R.id.iv_open).performClick()
        // Waits on the server balance instead of the UI, so the packet is claimed before switching
        // back to the sender.
        waitUntil("the grab") { StubServer.state().byId("users", 10002L)["balance"].asDouble > 0 }
        signIn()
        // The sender opens the detail by rid through ARouter, not from a card.
        ARouter.getInstance().build(RPRouter.ACTIVITY_RP_INFO).withString("rid", rid).navigation()
        val detail = Driver.next<RpDetailActivity>()
        waitUntil("the claimants") { detail.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        val texts = detail.findViewById<View>(android.R.id.content).texts()
        assertTrue(texts.contains("张三的红包"))
        assertTrue(texts.contains("李四") && texts.contains("0.80元"))
        // The summary line covers one packet of 0.80.
        assertTrue(texts.contains("1个红包共0.80元"))
    }

    @Test fun records_countWhatWasSentAndReceived() {
        packetFromZhangsan("1.5")
        // Still signed in as the sender from packetFromZhangsan.
        ARouter.getInstance().build(RPRouter.ACTIVITY_RP_RECORD).navigation()
        val records = Driver.next<RpRecordActivity>()
        // The first tab lists received packets, and the sender received none.
        waitUntil("the received list") { records.findViewById<TextView>(R.id.number).text == "红包0个" }
        // tab2 switches to the sent list, which must count the one packet and its 1.50 total.
        records.findViewById<RadioButton>(R.id.tab2).performClick()
        waitUntil("the sent list") { records.findViewById<TextView>(R.id.number).text == "红包1个" }
        assertEquals("1.50", records.findViewById<TextView>(R.id.money).text)
        waitUntil("the row") { records.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
    }
}
