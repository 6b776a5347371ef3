/*
 * Robolectric tests of paying a mall order from the pay screen. They cover four cases: paying from
 * the balance with a wrong and then the right password, paying from the balance after setting a
 * first password, paying when the balance is too low, and cancelling an Alipay payment. Each test
 * starts signed in and opens the pay screen for one order id and a money amount. It then drives
 * the pay dialog and checks the outcome both on screen and in StubServer's tables. dialogText
 * reads the dialog's views from the pay screen's window, and waitUntil polls for them because
 * answers arrive asynchronously.
 */
package com.melvimex.comm

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melvimex.community.CommunityDriver.idle
import com.melvimex.community.CommunityDriver.lastToast
import com.melvimex.community.CommunityDriver.next
import com.melvimex.community.CommunityDriver.open
import com.melvimex.community.CommunityDriver.tap
import com.melvimex.community.CommunityDriver.waitUntil
import com.melvimex.comm.widget.pwd.GridPasswordView
import com.melvimex.mall.MallDriver
import com.melvimex.mall.views.activity.PayOrderActivity
import com.melvimex.sesame.AppDriver
import com.melvimex.stubserver.State
import com.melvimex.stubserver.StubServer
import com.melvimex.user.views.PurseActivity
import com.melvimex.user.views.RechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pay dialog, PayService (Alipay), HouseService: an order paid on mall's pay screen. */
@RunWith(RobolectricTestRunner::class)
class PayTest {

    /**
     * Every test here starts signed in through the login screen.
     */
    @Before fun setUp() {
        MallDriver.start()
        MallDriver.signIn() // on the login screen: the profile tab reads the user it stored
    }

    /**
     * Opens the pay route with the order id and amount as string extras; money is a decimal string
     * such as 59.9.
     */
    private fun payScreen(money: String): PayOrderActivity =
        open<PayOrderActivity>("/mall/pay") { withString("id", "23111401"); withString("money", money) }

    /**
     * Searches the pay screen's own window and returns null while no such view is there, so
     * callers poll until it appears.
     */
    private fun PayOrderActivity.dialogText(id: Int): String? = window.decorView.findViewById<TextView>(id)?.text?.toString()

    /** A wrong pay password shows the server's refusal in the dialog; the right one pays, and the profile tab and the wallet show the new balance. */
    @Test fun payDialog_wrongThenRightPassword_balanceFollows() {
        val main = AppDriver.main()
        // The profile tab is opened before paying so that its balance can be seen to change
        // afterwards.
        main.tap(com.melvimex.sesame.R.id.nav_profile)
        // Read lazily, so each poll sees the current text.
        val balance = { main.findViewById<TextView>(com.melvimex.user.R.id.tv_balance).text.toString() }
        waitUntil("the profile") { balance() == "100.0元" }
        main.tap(com.melvimex.user.R.id.llPurse)
        // The wallet screen stays open during the payment; the last wait expects it to refresh
        // without being reopened.
        val purse = next<PurseActivity>()

        val pay = payScreen("59.9")
        // The server refuses 000000 for this user; 123456 below succeeds.
        MallDriver.payFromBalance(pay, "000000")
        waitUntil("the refusal") { pay.dialogText(R.id.tv_error) == "支付密码错误" }
        // A refused password leaves the pay screen open for another try.
        assertFalse(pay.isFinishing)
        (pay.window.decorView.findViewById<GridPasswordView>(R.id.grid_pwd).getChildAt(0) as EditText).setText("123456")
        waitUntil("the payment") { pay.isFinishing }
        // 100.0 minus 59.9 leaves 40.1; the profile shows it with 元, the wallet without.
        waitUntil("the new balance on the profile tab") { balance() == "40.1元" }
        waitUntil("the new balance in the wallet") { purse.findViewById<TextView>(com.melvimex.user.R.id.money).text == "40.1" }
    }

    /** With no pay password yet, 设置密码 and the same six digits twice set it on the server, and the order is paid. */
    @Test fun payDialog_setsAFirstPasswordAndPays() {
        // With _payPass removed from user 10001, the account has no pay password, so the dialog
        // offers to set one.
        StubServer.state().byId("users", 10001).remove("_payPass")
        val pay = payScreen("59.9")
        pay.tap(com.melvimex.mall.R.id.selectYe)
        pay.tap(com.melvimex.mall.R.id.pay)
        // The pay button's text shows which case the dialog is in.
        waitUntil("the pay dialog") { pay.dialogText(R.id.tv_pay) == "设置密码" }
        pay.window.decorView.findViewById<View>(R.id.tv_pay).tap()
        val grid = pay.window.decorView.findViewById<GridPasswordView>(R.id.grid_pwd).getChildAt(0) as EditText
        grid.setText("654321")
        // Lets the dialog take the first entry and move on to confirmation before the same digits
        // go in again.
        idle()
        grid.setText("654321")
        waitUntil("the payment") { pay.isFinishing }
        // The server now stores the new pay password.
        assertEquals("654321", State.s(StubServer.state().byId("users", 10001), "_payPass"))
    }

    /** With too little balance the dialog offers "余额不足，请充值", which opens recharging. */
    @Test fun payDialog_lowBalance_leadsToRecharge() {
        // 500 exceeds the balance of 100, so the dialog offers recharging.
        val pay = payScreen("500")
        pay.tap(com.melvimex.mall.R.id.selectYe)
        pay.tap(com.melvimex.mall.R.id.pay)
        waitUntil("the pay dialog") { pay.dialogText(R.id.tv_pay) == "余额不足，请充值" }
        // The balance line shows two decimals, 100.00, unlike the profile tab's 100.0.
        assertEquals("账户余额（¥ 100.00）", pay.dialogText(R.id.tv_balance))
        pay.window.decorView.findViewById<View>(R.id.tv_pay).tap()
        // Passes only if the recharge screen is started.
        next<RechargeActivity>()
    }

    /** Alipay gets the server's payment order; the user cancels there: "支付取消", the order stays unpaid. */
    @Test fun alipay_cancelledStaysUnpaid() {
        val pay = payScreen("59.9")
        pay.tap(com.melvimex.mall.R.id.selectZfb)
        pay.tap(com.melvimex.mall.R.id.pay)
        // The toast carries Alipay's cancel answer.
        waitUntil("Alipay's answer") { lastToast() == "支付取消" }
        // Runs any remaining work from the cancel before checking that nothing finished.
        idle()
        assertFalse(pay.isFinishing)
        // single() requires exactly one payment to have been created; its chn is 0.
        assertEquals(0, State.i(StubServer.state().table("payments").single(), "chn"))
        // The order's ste stays 0, so the order is still unpaid.
        assertEquals(0, State.i(StubServer.state().byId("orders", "23111401"), "ste"))
    }
}
