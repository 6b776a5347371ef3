package com.netease.nim.uikit

import android.view.View
import android.widget.TextView
import com.melvimex.community.views.activity.TransferConfirmActivity
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.melvimex.stubserver.StubServer
import com.netease.nim.uikit.Driver.action
import com.netease.nim.uikit.Driver.chatWith
import com.netease.nim.uikit.Driver.find
import com.netease.nim.uikit.Driver.has
import com.netease.nim.uikit.Driver.nextFrom
import com.netease.nim.uikit.Driver.payPassword
import com.netease.nim.uikit.Driver.returnResult
import com.netease.nim.uikit.Driver.rows
import com.netease.nim.uikit.Driver.signIn
import com.netease.nim.uikit.Driver.tap
import com.netease.nim.uikit.Driver.texts
import com.netease.nim.uikit.Driver.waitUntil
import com.netease.nim.uikit.Driver.views
import com.netease.nim.uikit.business.session.helper.MessageBuilderExt
import com.netease.nim.uikit.proxy.redpacket.activity.RpSendActivity
import com.netease.nim.uikit.proxy.redpacket.widget.PayDialog
import com.netease.nim.uikit.proxy.redpacket.widget.RPCommInput
import com.netease.nimlib.cloud.NimCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton

/** Money transfers from the chat's "+" panel, their cards, the state provider and the transfer API. */
@RunWith(RobolectricTestRunner::class)
class TransferTest {

    /**
     * Each test starts the driver afresh; signing in is left to each test or helper, because some
     * tests switch between the two users.
     */
    @Before fun setUp() = Driver.start()

    /** 张三 transfers [money] to 李四 from their chat; the transfer's id. */
    private fun transferFromZhangsan(money: String): String {
        signIn()
        val chat = chatWith("10002")
        chat.action("转账")
        // One-slot array that nextFrom fills with the request code the chat used, so returnResult
        // can deliver the send screen's result under that code.
        val code = IntArray(1)
        val send = nextFrom<RpSendActivity>(chat, code)
        send.findViewById<RPCommInput>(R.id.rp_input_money).inputEt.setText(money)
        send.tap(R.id.tv_send_rp)
        waitUntil("the pay dialog") { send.has<PayDialog>() }
        send.payPassword("123456")
        waitUntil("the send screen to close") { send.isFinishing }
        returnResult(chat, code[0], send)
        // The newest row in the transfers table is taken to be the one this helper just made.
        return StubServer.state().table("transfers").last()["id"].asString
    }

    /**
     * Collects the texts of every view in the activity's window.
     */
    private fun android.app.Activity.texts() = window.decorView.texts()

    @Test fun transferAction_paysAndSendsATransferCard() {
        signIn()
        val chat = chatWith("10002")
        chat.action("转账")
        val code = IntArray(1)
        val send = nextFrom<RpSendActivity>(chat, code)
        val input = send.findViewById<RPCommInput>(R.id.rp_input_money).inputEt
        input.setText("20000")
        // 20000 is over the limit, so the error text appears at once, before anything is sent.
        assertEquals("单次转账金额不可超过10000元", send.findViewById<TextView>(R.id.tv_error).text)
        input.setText("3")
        send.tap(R.id.tv_send_rp)
        waitUntil("the pay dialog") { send.has<PayDialog>() }
        send.payPassword("123456")
        waitUntil("the send screen to close") { send.isFinishing }
        returnResult(chat, code[0], send)

        val t = StubServer.state().table("transfers").last()
        assertEquals("10002", t["bid"].asString)
        // The sender's balance must drop by the 3 sent, to 97.0; redPackets stays empty, so a
        // transfer must not also be stored as a red packet.
        assertEquals(97.0, StubServer.state().byId("users", 10001L)["balance"].asDouble, 1e-6)
        assertEquals(0, StubServer.state().table("redPackets").size)
        val card = chat.rows().last()
        assertTrue(card.texts().contains("¥ 3.00"))
    }

    /** 李四 taps the last transfer card of his chat with 张三: the transfer's screen (community's). */
    private fun BaseMessageActivity.openTransfer(): TransferConfirmActivity {
        // Clicks the content of the chat's last message row; the wait below uses the 转账时间 line as
        // the sign that the transfer has loaded.
        rows().last().findViewById<View>(R.id.nim_message_item_content).performClick()
        val screen = nextFrom<TransferConfirmActivity>(this)
        waitUntil("the transfer") { screen.texts().any { it.startsWith("转账时间") } }
        return screen
    }

    @Test fun transferCard_opensTheTransferForTheReceiver() {
        val id = transferFromZhangsan("5")
        // Switches to the receiver's account, so the cards are seen from the receiving side.
        signIn("13800000002", "abcdef")
        val chat = chatWith("10001")
        assertTrue(chat.rows().last().texts().contains("转账给你"))
        val screen = chat.openTransfer()
        assertEquals(id, screen.id)
        assertTrue(screen.texts().contains("待确认收款") && screen.texts().any { it.startsWith("¥5") })
        assertEquals(View.VISIBLE, screen.findViewById<View>(com.melvimex.community.R.id.tv_accept).visibility)
        // 李四 sends the money back from the transfer's screen
        screen.tap(com.melvimex.community.R.id.tv_back)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming the return must set the stored transfer's ste to 2.
        waitUntil("the return") { StubServer.state().byId("transfers", id)["ste"].asInt == 2 }
    }

    @Test fun receiptCard_showsReceivedOrReturned() {
        val id = transferFromZhangsan("2")
        // 李四's client answers with a receipt card (type 9999) saying it was returned
        NimCloud.get().actAs("10002") {
            val m = MessageBuilderExt.buildConfirmTransferMessage(id, "2", "", "10001")
            (m.attachment as com.netease.nim.uikit.business.session.extension.TransferConfirmAttachment).state = 2
            NIMClient.getService(MsgService::class.java).sendMessage(m, false)
        }
        val chat = chatWith("10002")
        val card = chat.rows().last().texts()
        assertTrue(card.contains("¥ 2.00") && card.contains("已退回"))
    }

    /** Of two transfers in a chat, only the one taken shows 已收钱 on its card. */
    @Test fun transferCards_eachShowTheirOwnState() {
        val taken = transferFromZhangsan("4")
        transferFromZhangsan("5")
        // Marks only the first transfer as taken, straight in the stub state; no client screen is
        // used.
        StubServer.state().byId("transfers", taken).addProperty("ste", 1)
        signIn("13800000002", "abcdef")
        val chat = chatWith("10001")
        waitUntil("the taken transfer's card") { chat.rows().any { it.texts().contains("已收钱") } }
        // Keeps only the rows that show a ¥ amount, that is the two transfer cards, in chat order,
        // so the expected list [true, false] puts the taken, older transfer first.
        val cards = chat.rows().filter { it.texts().any { t -> t.startsWith("¥ ") } }
        assertEquals(listOf(true, false), cards.map { it.texts().contains("已收钱") })
        assertTrue(cards.last().texts().contains("转账给你"))
    }

    @Test fun transferApi_acceptsForTheReceiver() {
        val id = transferFromZhangsan("4")
        signIn("13800000002", "abcdef")
        val screen = chatWith("10001").openTransfer()
        screen.tap(com.melvimex.community.R.id.tv_accept)
        waitUntil("the acceptance") { screen.texts().contains("已收款") }
        assertEquals(1, StubServer.state().byId("transfers", id)["ste"].asInt)
        // The receiver's balance must be exactly the 4 accepted.
        assertEquals(4.0, StubServer.state().byId("users", 10002L)["balance"].asDouble, 1e-6)
        // the card learns the new state through the transfer provider
        val again = chatWith("10001")
        waitUntil("the card's state") { again.rows().last().texts().contains("已收钱") }
    }
}
