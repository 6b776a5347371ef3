/*
 * Runs a recharge screen: the user types an amount, picks one of two payment rows, and the charge
 * button asks the view model for a payment order, which is then handed to the pay service. The
 * order arrives in payStates, which starts the payment, and the outcome arrives in payResult. The
 * chn field is shared state: the selection rows write it, and payStates reads it when the order
 * arrives. binds must inject the services before any of them is used.
 */
package com.melvimex.user.views

import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.bus.LiveDataBus
import com.melvimex.base.ext.toast
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.HouseService
import com.melvimex.comm.arouter.PayService
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.comm.entity.PaymentModel
import com.melvimex.user.R
import com.melvimex.user.di.profileKodeinModule
import com.melvimex.user.viewmodel.ProfileViewModel
import com.uber.autodispose.AutoDispose.autoDisposable

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = UserRouter.ACTIVITY_RECHARGE)
class RechargeActivity : BaseActivity() {
    /**
     * Both services are filled by ARouter.inject in binds, and later code dereferences them with
     * !!.
     */
    @Autowired
    @JvmField
    var payService: PayService? = null
    @Autowired
    @JvmField
    var houseService: HouseService? = null
    /**
     * Resolved lazily from the kodein container below, so it is created only when binds first
     * reads it.
     */
    private val mViewModel: ProfileViewModel by instance()
    override val layoutId: Int = R.layout.activity_recharge

    override fun binds() {
        // This call must come before the payService calls below, which assume the field is already
        // set.
        ARouter.getInstance().inject(this)
        val iv_back = findViewById<ImageView>(R.id.back)
        // Clicks are throttled, and every subscription here is disposed through scopeProvider
        // along with the activity.
        iv_back.clicksThrottleFirst()
                .`as`(autoDisposable(scopeProvider)).subscribe {
                    finish()
                }
        payService!!.init(this)
        // The pay service reports each payment outcome on this stream, which is moved to the UI
        // thread for payResult.
        payService!!.payResult().subscribeOn(RxSchedulers.io).observeOn(RxSchedulers.ui)
                .`as`(autoDisposable(scopeProvider)).subscribe { payResult -> this.payResult(payResult) }
        // Each order state from the view model goes to payStates, which starts the actual payment
        // once loading ends.
        mViewModel.payMoney().observeOn(RxSchedulers.ui)
                .`as`(autoDisposable(scopeProvider)).subscribe { payStates -> this.payStates(payStates) }
        val selectZfb = findViewById<RelativeLayout>(R.id.selectZfb)
        selectZfb.clicksThrottleFirst()
                .`as`(autoDisposable(scopeProvider)).subscribe {
                    // Each row sets chn and swaps the two icons, so only one channel ever shows as
                    // selected.
                    chn = 0
                    findViewById<ImageView>(R.id.wxIcon).setImageResource(R.mipmap.yellow_unselect_icon)
                    findViewById<ImageView>(R.id.zfbIcon).setImageResource(R.mipmap.yellow_select)
                }
        val selectWx = findViewById<RelativeLayout>(R.id.selectWx)
        selectWx.clicksThrottleFirst()
                .`as`(autoDisposable(scopeProvider)).subscribe {
                    chn = 1
                    findViewById<ImageView>(R.id.wxIcon).setImageResource(R.mipmap.yellow_select)
                    findViewById<ImageView>(R.id.zfbIcon).setImageResource(R.mipmap.yellow_unselect_icon)
                }
        val chargeBtn = findViewById<TextView>(R.id.recharge)
        chargeBtn.clicksThrottleFirst()
                .`as`(autoDisposable(scopeProvider)).subscribe {
                    // An empty or non-numeric amount becomes 0.0 and is rejected, as is any value
                    // of zero or below; "abc" and "-5" fail, while "10.5" passes.
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.money).text.toString())
                            || (findViewById<EditText>(R.id.money).text.toString().toDoubleOrNull() ?: 0.0) <= 0) {
                        Toast.makeText(this@RechargeActivity, "请输入有效充值金额", Toast.LENGTH_SHORT).show()
                        return@subscribe
                    }
                    // The amount is parsed again here, and the current chn is sent with the fixed
                    // first argument.
                    mViewModel.payMoney(42, findViewById<EditText>(R.id.money).text.toString()
                            .toDouble(), chn, "", "")
                }
    }

    /**
     * Errors stop here and loading states are ignored; a loaded state must carry data. payType is
     * copied from chn, and any chn other than 0 or 1 starts no payment.
     */
    fun payStates(state: BaseDataViewState<PaymentModel>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (!state.loading) {
            val payments = state.data!!
            if (chn == 1) {
                payments.payType = 1
                payService!!.pay(payments, this)
            } else if (chn == 0) {
                payments.payType = 0
                payService!!.pay(payments, this)
            }
        }
    }

    fun payResult(state: CommViewState<String>) {
        // Only a result of "1" posts update_user, shows the toast and closes the screen.
        // updateUserInfo runs for every non-null result, including "1".
        if (!state.loading) {
            if (state.error != null) {
                showError(state.error)
            } else if (state.data != null) {
                val data = state.data!!
                if (data == "1") {
                    LiveDataBus.get().with("update_user", Any::class.java).postValue(Any())
                    toast(this, "充值成功")
                    finish()
                }
                houseService!!.updateUserInfo()

            }
        }
    }

    // 1: WeChat Pay, 0: Alipay
    var chn = 1
    /**
     * Extends the parent container and adds profileKodeinModule, which supplies mViewModel.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)
    }
}
