/*
 * Shows the amount due for an order or a coupon purchase, lets the user pick a payment channel and
 * submits the payment. binds injects router fields first, fills the amount and an optional
 * 15-minute countdown, then subscribes to the view model's payMoney and balancePay streams and to
 * payService.payResult before any tap can send a request. Channel 2 goes through a CommPayDialog
 * and balancePay. Channels 1 and 0 request a payment order that payStates passes to payService.
 * Each success path leaves the screen.
 */
package com.melvimex.mall.views.activity

import android.app.Activity
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.ext.toast
import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.HouseService
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.comm.arouter.PayService
import com.melvimex.comm.di.HttpClient
import com.melvimex.comm.entity.PayParams
import com.melvimex.comm.entity.PaymentModel
import com.melvimex.comm.interceptor.LoginInterceptor
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.widget.CommPayDialog
import com.melvimex.comm.widget.OnPayCallback
import com.melvimex.comm.widget.PayProxy
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.utils.Tools
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.lxj.xpopup.XPopup
import com.netease.nim.uikit.proxy.redpacket.service.RedPacketService
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable

import java.util.Date

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_PAY, extras = LoginInterceptor.NEED_LOGIN)
class PayOrderActivity : BaseActivity(), PayProxy {
    var countDownTimer: CountDownTimer? = null

    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }
    override val layoutId: Int = R.layout.activity_pay_order

    @JvmField
    var payService: PayService? = null

    @JvmField
    var houseService: HouseService? = null

    lateinit var loadService: LoadService<Any>
    private val mViewModel by instance<ShopModelViewModel>()

    @JvmField
    var couponName: String? = null

    @JvmField
    var couponPrice: Double = 0.0
    /**
     * Selected channel code: 1 is the default and the selectWx row, 0 the selectZfb row, 2 the
     * selectYe wallet row.
     */
    var chn = 1
    var id: String? = ""
    /**
     * Order creation time in epoch seconds, compared against the current time in binds.
     */
    var keep: Long? = 0
    var payDialog: CommPayDialog? = null
    override fun binds() {
        // Must run first, because it fills payService, houseService, couponName and couponPrice,
        // which every later branch reads.
        ARouter.getInstance().inject(this)
        id = intent.getStringExtra("id")
        // A nonzero couponPrice extra marks a coupon purchase, so its price is shown and no
        // countdown runs.
        if (couponPrice != 0.0) {
            findViewById<TextView>(R.id.payTime).visibility = View.GONE
            findViewById<TextView>(R.id.tv_coupon_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_coupon_name).text = couponName
            findViewById<TextView>(R.id.pay_money).text = "${couponPrice}"
        } else {
            findViewById<TextView>(R.id.payTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_coupon_name).visibility = View.GONE
            findViewById<TextView>(R.id.pay_money).text = intent.getStringExtra("money")
            couponPrice = findViewById<TextView>(R.id.pay_money).text.toString().toDouble()
            // Defaults to now, so a missing extra gives syt 0 and a full 15-minute countdown.
            keep = intent.getLongExtra("keep", Date().time / 1000)

            // seconds elapsed since the order was created; orders expire after 15 minutes
            val syt = Date().time / 1000 - keep!!
            // Example: keep 600 seconds ago gives syt 600, under 900, so the timer runs (900 -
            // 600) * 1000 = 300000 ms and ticks each second.
            if (syt > 60 * 15) {
                findViewById<TextView>(R.id.payTime).text = "订单超时"

            } else {
                countDownTimer = object : CountDownTimer((60 * 15 - syt) * 1000, 1000) {
                    override fun onFinish() {
                        findViewById<TextView>(R.id.payTime).text = "订单超时"
                    }

                    override fun onTick(millisUntilFinished: Long) {

                        // millisUntilFinished is turned into whole seconds before
                        // Tools.getLastTime formats it.
                        findViewById<TextView>(R.id.payTime).text = "支付剩余时间 ${Tools.getLastTime(millisUntilFinished / 1000)}"
                    }
                }
                countDownTimer!!.start()
            }

        }

        findViewById<ImageView>(R.id.pay_back).setOnClickListener {
            finish()
        }
        // Each row clears all three check icons through select, shows its own icon and records its
        // channel code.
        findViewById<RelativeLayout>(R.id.selectWx).setOnClickListener {
            select()
            findViewById<ImageView>(R.id.wxIcon).visibility = View.VISIBLE
            chn = 1
        }
        findViewById<RelativeLayout>(R.id.selectZfb).setOnClickListener {
            select()
            findViewById<ImageView>(R.id.zfbIcon).visibility = View.VISIBLE
            chn = 0
        }
        findViewById<RelativeLayout>(R.id.selectYe).setOnClickListener {
            select()
            findViewById<ImageView>(R.id.yeIcon).visibility = View.VISIBLE
            chn = 2
        }

        // AutoDispose ties these subscriptions to scopeProvider, so they end with the activity's
        // scope.
        mViewModel.payMoney().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { payStates(it) }
        mViewModel.balancePay().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { balancePayResult(it) }
        // Initialised with this activity before its payResult stream is subscribed; that stream's
        // data drives payResult below.
        payService!!.init(this)
        payService!!.payResult()
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { payResult(it) }

        findViewById<TextView>(R.id.balance).setText("钱包支付 （余额${UserManager.INSTANCE.balance})")
        findViewById<Button>(R.id.pay).clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            if (chn == 2) {
                // The first callback opens the dialog with hasPwd true, the second with hasPwd
                // false.
                mViewModel.getPwdState({
                    showPayDialog(true)
                }, {
                    showPayDialog(false)
                })
            } else {
                // couponPrice was replaced by the shown amount in binds, so the coupon name tells
                // an order (21) from a coupon purchase (71).
                mViewModel.payMoney(if (couponName == null) {
                    21
                } else {
                    71
                }, findViewById<TextView>(R.id.pay_money).text.toString().toDouble(), chn, id!!, "")
            }
        }
    }

    /**
     * Only data "1" counts as success: a toast, then after 800 ms it opens /user/bill and closes.
     * Loading and other data values do nothing.
     */
    fun payResult(it: CommViewState<String>) {
        if (it.loading) {

        } else if (it.error != null) {
            showError(it.error!!)

        } else if (it.data != null) {
            if (it.data == "1") {

                toast("支付成功")
                Handler().postDelayed({
                    ARouter.getInstance().build("/user/bill").navigation()
                    finish()
                }, 800)
            }

        }
    }

    /**
     * Wallet payment with the dialog's password, using the same 21/71 type rule and on-screen
     * amount as the pay button.
     */
    fun pay(pwd: String) {
        mViewModel.balancePay(if (couponName == null) {
            21
        } else {
            71
        }, findViewById<TextView>(R.id.pay_money).text.toString().toDouble(), pwd, id!!)
    }

    /**
     * Errors stay in the open dialog so the user can retry. Any state that is neither loading nor
     * error is success, which refreshes user info through houseService and returns RESULT_OK.
     */
    fun balancePayResult(it: BaseDataViewState<Any>) {
        if (it.error != null) {
            payDialog?.showError(it.error!!)

        } else if (it.loading) {
        } else {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
            houseService!!.updateUserInfo()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Success carries the payment order. payType is set to the channel before payService.pay, and
     * any other chn value sends nothing.
     */
    fun payStates(it: BaseDataViewState<PaymentModel>) {
        if (it.error != null) {
            showError(it.error!!)

        } else if (it.loading) {
        } else {
            var data = it.data!!
            if (chn == 1) { //微信支付
                data.payType = 1
                payService!!.pay(data, this)
            } else if (chn == 0) { //支付宝支付
                data.payType = 0
                payService!!.pay(data, this)
            }
        }
    }

    private fun showPayDialog(hasPwd: Boolean) {

        // couponPrice holds the coupon price or the shown order amount set in binds. The dialog is
        // rebuilt on every tap and kept in payDialog so results can show errors in it.
        payDialog = CommPayDialog(this, PayParams(2, "支付", "", couponPrice!!.toFloat(), hasPwd, ""), this)
        XPopup.Builder(this)
            .hasShadowBg(true)
            .dismissOnTouchOutside(false)
            .asCustom(payDialog)
            .show()
        payDialog?.payCallback = object : OnPayCallback {
            override fun onPwd(pwd: String) {
                pay(pwd)
            }

            // Submits the password just set (empty after a fingerprint).
            override fun onSuccess(payResult: PayParams) {
                pay(payResult.pwd)
            }


            override fun onCancel() {
            }

            override fun onFailed(errorMsg: String) {
                payDialog?.showError(errorMsg)
            }

            // Errors from the dialog's non-password route switch it to password entry, showing the
            // message.
            override fun onError(errorCode: Int, errorMessage: String) {
                payDialog?.switchToUsePwd(errorMessage)
            }
        }
    }

    fun select() {
        findViewById<ImageView>(R.id.wxIcon).visibility = View.GONE
        findViewById<ImageView>(R.id.zfbIcon).visibility = View.GONE
        findViewById<ImageView>(R.id.yeIcon).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onTick and onFinish no longer touch views after destruction.
        countDownTimer?.cancel()
    }

    /**
     * PayProxy hook: sends a new wallet password through RedPacketService on the io scheduler,
     * applying GlobalHandlerResponseObservable to the response.
     */
    override fun setPsw(psw: String): Observable<Any?> {
        return HttpClient.INSTANCE.mRetrofit.create(RedPacketService::class.java).setPwd(psw)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable<Any?>())
    }

}
