/*
 * A centred payment popup that shows a title, the account balance and the amount, then takes
 * payment by biometric prompt or by a grid password. When params.hasPwd is false, it first has the
 * user set a new password. onCreate works out canCharge from the balance and picks biometric mode
 * when the prompt manager reports it enabled. switchPayTpe then decides which views to show from
 * canCharge, usePwd and params.hasPwd. Results go to payCallback: typed passwords through onPwd,
 * and biometric outcomes or a saved new password through onSuccess, onFailed, onError or onCancel.
 */
package com.netease.nim.uikit.proxy.redpacket.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.melvimex.base.http.Errors
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.PayParams
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.widget.pwd.GridPasswordView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.proxy.RedPacketProxy
import com.melvimex.comm.widget.biometriclib.BiometricPromptManager
import com.netease.nim.uikit.proxy.redpacket.callback.OnPayCallback
import retrofit2.HttpException

class CommPayDialog(
    val activity: Context,
    val params: PayParams,
    val redPacketProxy: RedPacketProxy
) : CenterPopupView(activity), BiometricPromptManager.OnBiometricIdentifyCallback {
    /**
     * True means password mode. onCreate sets it false when biometrics are enabled, and both the
     * use-password link and onError set it back to true.
     */
    var usePwd = true
    /**
     * If BiometricPromptManager.from throws, this stays unset but usePwd stays true, so the pay
     * button never takes the branch that reads it.
     */
    private lateinit var mManager: BiometricPromptManager
    val mHandler = Handler()
    /**
     * True when the balance covers the amount. When false, the pay button leads to recharge
     * instead of paying.
     */
    var canCharge = false
    var loading: BasePopupView? = null
    /**
     * Holds the first entry of a new password. Null or empty means the next finished entry is
     * treated as the first one.
     */
    var pwdInput: String? = null

    var payCallback: OnPayCallback? = null

    override fun getImplLayoutId(): Int {
        return R.layout.pop_rp_pay
    }

    override fun onCreate() {
        initCommViews()
        try {
            // A Context that is not an Activity throws ClassCastException here. The catch below
            // swallows it and leaves the dialog in password mode.
            mManager = BiometricPromptManager.from((activity as Activity))
            usePwd = !mManager.isBiometricPromptEnable
        } catch (e: Exception) {
        }
        switchPayTpe()
    }

    private fun initCommViews() {
        val balance: Float = UserManager.INSTANCE.balance
        // Example: a balance of 10.0 against a money of 12.5 gives false, so switchPayTpe shows
        // the top-up text on the pay button.
        canCharge = balance.toString().toFloat() >= params.money.toFloat()
        findViewById<TextView>(R.id.tv_pop_title).text = params.title
        findViewById<TextView>(R.id.tv_balance).text =
            String.format("账户余额（¥ %.2f）", balance)
        findViewById<TextView>(R.id.tv_money).text =
            String.format("%.2f", params.money.toFloat())

        // The dialog is dismissed before the recharge screen is opened.
        findViewById<TextView>(R.id.tv_charge).setOnClickListener {
            dismiss()
            ARouter.getInstance().build("/user/recharge").navigation()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            clearError()
            ARouter.getInstance().build("/user/pwd/reset")
                .withInt("type", 3).navigation()
        }
        findViewById<GridPasswordView>(R.id.grid_pwd).setOnPasswordChangedListener(object :
            GridPasswordView.OnPasswordChangedListener {
            override fun onTextChanged(psw: String) {
                clearError()
            }

            override fun onInputFinish(psw: String) {
                // With an existing password, the entry goes to the callback for checking. Without
                // one, this dialog runs the two-entry confirmation itself.
                if (params.hasPwd) payCallback?.onPwd(psw) else {
                    // A new password is entered twice and must match before it is saved
                    if (pwdInput.isNullOrEmpty()) {
                        pwdInput = psw
                        findViewById<GridPasswordView>(R.id.grid_pwd).clearPassword()
                        showTitle("请确认支付密码")
                    } else if (pwdInput == psw) {
                        setPwd(psw)
                    } else {
                        // Resetting to empty makes the next finished entry count as a fresh first
                        // entry.
                        pwdInput = ""
                        showTitle("请输入新的支付密码")
                        showError("两次密码不一致！")
                    }
                }
            }

        })
        findViewById<TextView>(R.id.tv_pop_use_pwd).setOnClickListener {
            usePwd = true
            switchPayTpe()
        }
        // Three cases: top up when the balance is short, hand off to the biometric prompt, or
        // switch to the password grid with new-password entry allowed.
        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            if (!canCharge) {
                findViewById<TextView>(R.id.tv_charge).performClick()
                dismiss()
            } else if (!usePwd) {
                dismiss()
                // The dialog is hidden while the prompt runs. The callbacks at the end of the
                // class show it again where needed.
                mManager.authenticate(this)
            } else {
                showViewsByPwd(true)
            }
        }
    }

    fun toResetPwd(view: View) {

    }

    fun switchPayTpe() {
        switchPayTpe("")
    }

    /**
     * msg reaches the error line only in the password branch. The other two branches ignore it.
     */
    fun switchPayTpe(msg: String) {
        if (!canCharge) {
            findViewById<TextView>(R.id.tv_pay).text = "余额不足，请充值"
            findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pop_use_pwd).visibility = View.VISIBLE
        } else if (!usePwd) {
            findViewById<TextView>(R.id.tv_pay).text = "确认支付"
            findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pop_use_pwd).visibility = View.VISIBLE
        } else {
            showViewsByPwd(false, msg)
        }
    }

    fun showViewsByPwd(canSetPwd: Boolean) {
        showViewsByPwd(canSetPwd, "")
    }

    /**
     * canSetPwd true goes straight to entering a new password. False shows a set-password button
     * on tv_pay, and clicking it calls this again with true while usePwd is set.
     */
    fun showViewsByPwd(canSetPwd: Boolean, msg: String) {
        clearError()
        if (msg.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_error).text = msg
            findViewById<TextView>(R.id.tv_error).clearFocus()
        }
        findViewById<TextView>(R.id.tv_pop_use_pwd).visibility = View.GONE
        if (params.hasPwd) {
            showTitle("请输入支付密码")
            findViewById<GridPasswordView>(R.id.grid_pwd).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
            showKeybord()
        } else {
            if (canSetPwd) {
                showTitle("请输入新的支付密码")
                findViewById<GridPasswordView>(R.id.grid_pwd).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                showKeybord()
            } else {
                findViewById<GridPasswordView>(R.id.grid_pwd).visibility = View.GONE
                showTitle("请设置支付密码")
                findViewById<TextView>(R.id.tv_pay).text = "设置密码"
                findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Once the request succeeds, params carries the new password and is marked as having one
     * before onSuccess is called. A failure only shows an error, and pwdInput is kept.
     */
    fun setPwd(psw: String) {
        redPacketProxy.setPsw(psw)
            .observeOn(RxSchedulers.ui)
            .doOnError { showError(it) }
            .onErrorReturn { it }
            .doAfterNext {
                // A failed request arrives here as the error itself
                if (it is Throwable) return@doAfterNext
                params.pwd = psw
                params.hasPwd = true
                payCallback?.onSuccess(params)
            }
            .subscribe()
    }

    fun showTitle(title: String) {
        findViewById<TextView>(R.id.tv_pop_title).text = title
    }

    fun showError(msg: String) {
        // Shows the dialog again if it is hidden, for example after the biometric prompt dismissed
        // it. It then shakes the error line for 500 ms and empties the grid.
        if (!isShow) show()
        YoYo.with(Techniques.Shake).duration(500L).playOn(findViewById<TextView>(R.id.tv_error))
        findViewById<GridPasswordView>(R.id.grid_pwd).clearPassword()
        findViewById<TextView>(R.id.tv_error).text = msg
    }

    fun showError(throwable: Throwable?) {
        throwable?.apply {
            // EmptyInputError and ServiceError show their own msg. HttpException 401 shows a
            // user-verification message, and any other HTTP code shows a network-failure message.
            // Everything else gets a generic failure text.
            showError(if (this is Errors.EmptyInputError) msg else if (this is HttpException) if (code() == 401) "用户验证失败！" else "网络连接失败！" else if (this is Errors.ServiceError) msg else "操作失败！")
        }
    }

    fun switchToUsePwd(msg: String) {
        showError(msg)
        onUsePassword()
    }

    fun showLoading() {
        // The loading popup is built once and reused. Neither an outside touch nor back can
        // dismiss it.
        if (loading == null) loading = XPopup.Builder(context).hasShadowBg(true)
            .dismissOnTouchOutside(false).dismissOnBackPressed(false).asLoading().show()
        if (!loading!!.isShow) {
            loading!!.show()
            // The grid's input view is closed while loading is visible.
            findViewById<GridPasswordView>(R.id.grid_pwd).closeInputView()
        }
    }

    fun dismissLoading() {
        loading?.apply {
            if (isShow) {
                loading!!.dismiss()
                // The keyboard is only brought back in password mode.
                if (usePwd) showKeybord()
            }
        }
    }


    fun showKeybord() {
        // Focus is forced 200 ms later, posted through the grid view itself.
        findViewById<GridPasswordView>(R.id.grid_pwd).postDelayed({
            findViewById<GridPasswordView>(R.id.grid_pwd).forceInputViewGetFocus()
        }, 200)
    }

    fun clearError() {
        findViewById<TextView>(R.id.tv_error).text = ""
    }

    /**
     * Shows the dialog and reuses the use-password link's click, which sets usePwd and switches
     * views. After 500 ms it clicks the grid.
     */
    override fun onUsePassword() {
        show()
        findViewById<TextView>(R.id.tv_pop_use_pwd).performClick()
        mHandler.postDelayed({
            findViewById<GridPasswordView>(R.id.grid_pwd).performClick()
        }, 500)
    }

    /**
     * Biometric success passes params on without setting pwd.
     */
    override fun onSucceeded() {
        payCallback?.onSuccess(params)
    }

    override fun onFailed() {
        payCallback?.onFailed("failed")
    }

    /**
     * The callback hears of the error at once. 500 ms later the dialog reappears in password mode,
     * with reason shown as its error text.
     */
    override fun onError(code: Int, reason: String) {
        mHandler.postDelayed({
            show()
            usePwd = true
            switchPayTpe(reason)
        }, 500)
        payCallback?.onError(code, reason)
    }

    override fun onCancel() {
        payCallback?.onCancel()
    }
}
