/*
 * Builds the screen for composing either a group or single red packet (tpe 0) or a transfer (tpe
 * 1), then hands it to the payment dialog. binds() first pulls the route extras into id, team and
 * tpe, then sets up the labels and the input listeners. Each edit to the amount or count goes into
 * the view model's observables and then into checkStatus(). checkStatus() validates those values,
 * slides the error banner in or out, and sets whether sending is allowed. A throttled send click
 * asks for the password state, then opens the pay dialog. A successful payment posts an update
 * event and returns the RpParams to the caller as the result.
 */
package com.netease.nim.uikit.proxy.redpacket.activity

import android.animation.Animator
import android.app.Activity
import android.graphics.Paint
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.melvimex.base.bus.LiveDataBus
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.view.activity.BaseBindingActivity
import com.melvimex.comm.arouter.RPRouter
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.BR
import com.netease.nim.uikit.R
import com.netease.nim.uikit.databinding.ActivityRpSendBinding
import com.netease.nim.uikit.proxy.redpacket.NIMRedPacketClient
import com.netease.nim.uikit.proxy.redpacket.di.redpacketKodeinModule
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nim.uikit.proxy.redpacket.viewmodels.RedPacketViewModel
import com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpSendViewModel
import com.netease.nim.uikit.proxy.redpacket.widget.PayDialog
import com.netease.nim.uikit.proxy.redpacket.widget.RPCommInput
import com.netease.nimlib.sdk.team.model.Team
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.Locale

@Route(path = RPRouter.ACTIVITY_RP_SEND)
class RpSendActivity : BaseBindingActivity<ActivityRpSendBinding, RpSendViewModel>(), PayDialog.OnPayCallback {

    override val layoutId: Int = R.layout.activity_rp_send
    override val variableId: Int = BR.viewModel

    /**
     * Adds redpacketKodeinModule on top of the parent container, so mRepoViewModel is resolved
     * from it.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(redpacketKodeinModule)
    }

    private val mRepoViewModel: RedPacketViewModel by instance()

    @JvmField
    var id: String? = null

    @JvmField
    var team: Team? = null

    /**
     * 0 means red packet and 1 means transfer. This stays 0 when the route passes no "tpe".
     */
    @JvmField
    var tpe: Int = 0

    override fun bindViewModel(): RpSendViewModel {
        return run {
            getActivityViewModelProvider(this)[RpSendViewModel::class.java]
        }
    }

    override fun binds() {
        // This must run before anything below, because every later branch reads tpe and team.
        ARouter.getInstance().inject(this)
        setAppTitle(when (tpe) {
            0 -> getString(R.string.red_packet)
            1 -> "转账"
            else -> ""
        })
        viewModel.hintObservable.set(obtainHintText())
        viewModel.btnTxtObservable.set(obtainBtnTxt())
        viewModel.tipObservable.set(obtainTipContent())
        // INVISIBLE rather than GONE, so the hidden block still keeps its space in the layout for
        // transfers.
        viewModel.tpeVisibility.set(if (tpe == 0) View.VISIBLE else View.INVISIBLE)
        if (tpe == 1) {
            findViewById<TextView>(R.id.tv_send_rp).setBackgroundResource(R.drawable.selector_transfer_send)
        }
        // This check happens before initViewObservable() registers the group listener, so it does
        // not fire that listener.
        findViewById<RadioButton>(R.id.rb_left).isChecked = true
        findViewById<TextView>(R.id.tv_help).paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        // A null team means a one-to-one chat. The count is fixed at 1 and single mode is forced.
        viewModel.isTeam = team != null
        if (team != null) {
            viewModel.bgResObservable.set(ContextCompat.getDrawable(this, R.drawable.bg_rp_send))
        }
        if (viewModel.isTeam) {
            viewModel.team = team
            viewModel.memberCount.set("本群共${viewModel.team?.memberCount}人")
        } else {
            viewModel.single = true
            viewModel.numObservable.set(1)
            findViewById<RPCommInput>(R.id.rp_input_money).setCapter("金额")
        }


        // Rapid repeat clicks are dropped, and the subscription is disposed with scopeProvider.
        findViewById<TextView>(R.id.tv_send_rp).clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                onSendRedPacket()
            }

        initViewObservable()
    }

    private fun obtainTipContent(): String {
        return if (tpe == 1) "未确认收款，于24小时后退回" else "未领取的红包，于24小时后退回"
    }

    private fun obtainBtnTxt(): String {
        return if (tpe == 1) "转账" else "准备红包"
    }

    private fun initViewObservable() {
        findViewById<RPCommInput>(R.id.rp_input_money).onInputCallback = object : RPCommInput.OnInputCallback {
            override fun onCallback(something: String) {
                // Blank or unparseable text counts as 0. The value is stored as a two-decimal
                // string, for example "5" becomes "5.00", so checkStatus() can parse it back.
                val fl =
                    if (something.isNullOrBlank()) 0F else try {
                        something.toFloat()
                    } catch (e: Exception) {
                        0F
                    }

                viewModel.moneyObservable.set(String.format(Locale.US, "%.2f", fl))
                checkStatus()
            }
        }
        findViewById<RPCommInput>(R.id.rp_input_num).onInputCallback = object : RPCommInput.OnInputCallback {
            override fun onCallback(something: String) {
                // Non-numeric input is stored as count 0, which keeps sending disabled.
                val fl = if (something.isNullOrBlank()) 0 else try {
                    something.toInt()
                } catch (e: Exception) {
                    0
                }
                viewModel.numObservable.set(fl)
                checkStatus()
            }
        }


        // rb_left means the entered amount is the total (single = false). The other button means
        // the amount is per packet.
        findViewById<RadioGroup>(R.id.radarGroup).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_left) {
                findViewById<RPCommInput>(R.id.rp_input_money).setCapter("总金额")
                viewModel.single = false
            } else {
                findViewById<RPCommInput>(R.id.rp_input_money).setCapter("单个金额")
                viewModel.single = true
            }
            checkStatus()
        }
    }


    /**
     * Checks are ordered: first the count limit, then the upper amount limit, then the lower one.
     * Example for a red packet (max 200) in total mode with 5 packets: 500 passes because 5×200 ≥
     * 500, but 1200 fails with state 1.
     */
    fun checkStatus() {
        val money = viewModel.moneyObservable.get()
        val num = viewModel.numObservable.get()
        var errorMsg: String? = null
        val maxMoney = obtainMaxMoney()
        // 0: no error, 1: amount input in error, 2: count input in error
        val state = if (num > 100) {
            errorMsg = "一次最多发100个红包"
            2
        } else if (money!!.toFloat() > maxMoney) {
            // In total mode, the per-unit cap applies only when the total divided across num
            // packets would exceed it.
            if (viewModel.single || num > 0 && num * maxMoney < money.toFloat()) {
                errorMsg = if (tpe == 0) "单个红包金额不可超过${maxMoney}元" else "单次转账金额不可超过${maxMoney}元"
                1
            } else if (!viewModel.single && money.toFloat() > 20000) {
                errorMsg = "单次支付金额不可超过20000元"
                1
            } else {
                0
            }
        } else if (!viewModel.single && money.toFloat() < 0.01f * num || money.toFloat() < 0.01f) {
            errorMsg = if (tpe == 0) "单个红包金额不可少于0.01元" else "单次转账金额不可少于0.01元"
            1
        } else {
            0
        }

        // showError keeps the banner from replaying while it is already shown. Before starting,
        // the opposite animation is stopped so the two do not fight.
        if (!errorMsg.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_error).text = errorMsg
            if (!showError) {
                yoyoHide?.stop(false)
                yoyoShow =
                    YoYo.with(Techniques.SlideInDown).onStart(object : YoYo.AnimatorCallback {
                        override fun call(animator: Animator) {
                            showError = true
                            findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                        }

                    }).onEnd(object : YoYo.AnimatorCallback {
                        override fun call(animator: Animator) {
                        }

                    }).duration(500).playOn(findViewById(R.id.tv_error))
            }
        } else {
            if (showError) {
                yoyoShow?.stop(false)
                yoyoHide =
                    YoYo.with(Techniques.SlideOutUp).onStart(object : YoYo.AnimatorCallback {
                        override fun call(animator: Animator) {
                            showError = false
                        }

                    }).onEnd(object : YoYo.AnimatorCallback {
                        override fun call(animator: Animator) {
                            // The banner is hidden only if no slide-in has set showError again
                            // during this slide-out.
                            if (!showError) {
                                findViewById<TextView>(R.id.tv_error).visibility = View.GONE
                            }
                        }

                    }).duration(500).playOn(findViewById(R.id.tv_error))
            }
        }
        findViewById<RPCommInput>(R.id.rp_input_num).isError(state == 2)
        findViewById<RPCommInput>(R.id.rp_input_money).isError(state == 1)
        // In single mode the amount is per packet, so 2.50 × 4 gives a total of 10.00. In total
        // mode the entered amount is already the total.
        val total = if (viewModel.single) money!!.toFloat() * num else money!!.toFloat()
        // Sending is enabled only when there is no error message and both the amount and the count
        // are positive.
        viewModel.sendRpObservable.set(errorMsg.isNullOrEmpty() && money.toFloat() > 0 && num > 0)
        viewModel.totalMoneyObservable.set(String.format("%.2f", total))
    }

    fun onSendRedPacket() {
        // The first callback leads to a dialog that expects a password. The second leads to one
        // that does not.
        mRepoViewModel.getPwdState({
            showPayDialog(true)
        }, {
            showPayDialog(false)
        })

    }

    private fun showPayDialog(hasPwd: Boolean) {
        // Red packets default to the greeting and transfers to an empty remark. Any non-blank text
        // the user entered replaces the default.
        var s = if (tpe == 1) "" else "恭喜发财，大吉大利"


        if (viewModel.contentObservable.get() != null && !viewModel.contentObservable.get()!!.isBlank()) {
            s = viewModel.contentObservable.get()!!
        }


        // id must be numeric when present, because toLong() throws otherwise. A missing id sends
        // 0. The fifth argument is 1 in total mode and 0 in single mode.
        val params = RpParams(
          null,
            null,
            id?.toLong() ?: 0,
            if (tpe == 1) "转账" else "示例红包",
            if (!viewModel.single) 1 else 0,
            s,
            viewModel.moneyObservable.get()!!.toFloat(),
            viewModel.numObservable.get(),
            hasPwd
        )
        NIMRedPacketClient.showPayDialog(tpe, this, params, this)
    }


    /**
     * Posts the "update_user" event, returns the params through the launching intent with
     * RESULT_OK, and closes the screen.
     */
    private fun onRpBuildSuccess(params: RpParams) {
        LiveDataBus.get().with("update_user", Any::class.java).postValue(Any())
        intent.putExtra("rpParams", params)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onPaySuccess(params: RpParams) {
        onRpBuildSuccess(params)
    }

    override fun onPayFailed(ex: Throwable) {
        // This calls the inherited showError(Throwable), not the showError flag declared below.
        showError(ex)
    }

    fun toHelp(view: View) {
        ARouter.getInstance().build("/user/webview")
            .withString("title", "帮助中心")
            .withString("uri", "file:///android_asset/redpacket.html").navigation()
    }

    /**
     * This is the per-unit cap used by checkStatus(): 200 for red packets and unknown types, 10000
     * for transfers.
     */
    private fun obtainMaxMoney() =
        when (tpe) {
            0 -> {
                200
            }
            1 -> {
                10000
            }
            else -> {
                200
            }
        }


    private fun obtainHintText(): String {
        return when (tpe) {
            1 -> {
                "添加转账说明"
            }
            else -> {
                "恭喜发财，大吉大利"
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.nim_rp_info, menu)
        // The record entry is shown only for red packets.
        menu?.findItem(R.id.action_rp_record)?.isVisible = tpe == 0
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item opens the record screen, whatever its id.
        ARouter.getInstance().build("/redpacket/record").navigation()
        return super.onOptionsItemSelected(item)
    }


    override fun initImmersionBar() {
        with(ImmersionBar.with(this)) {
            statusBarView(com.melvimex.base.R.id.status_bar)
            statusBarDarkFont(true, 0.2f)
            init()
        }
    }

    /**
     * Both handles are kept so that starting one banner animation can stop the other.
     */
    private var yoyoHide: YoYo.YoYoString? = null
    private var yoyoShow: YoYo.YoYoString? = null
    /**
     * This is set from the animations' onStart callbacks. It is true from the moment the slide-in
     * starts until a slide-out starts.
     */
    var showError = false

}
