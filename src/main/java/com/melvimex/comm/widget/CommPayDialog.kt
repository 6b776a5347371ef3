/*
 * A centered popup that authorizes a payment by biometric prompt or by a six-cell style password
 * grid, showing the title, account balance and amount. When the balance covers the amount, it
 * opens in biometric mode if the prompt manager reports it enabled, and otherwise in password
 * mode. If the user has no password yet, two matching entries are sent through payProxy, and
 * success marks params as having a password. Results go to payCallback, while biometric outcomes
 * return through the callback overrides. Errors from the prompt reopen the dialog in password
 * mode.
 */
package com.melvimex.comm.widget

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
import com.melvimex.comm.R
import com.melvimex.comm.entity.PayParams
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.widget.biometriclib.BiometricPromptManager
import com.melvimex.comm.widget.pwd.GridPasswordView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import retrofit2.HttpException

/**
 * activity is cast to Activity in onCreate to build the biometric manager; if that throws, the
 * exception is swallowed and usePwd stays true.
 */
class CommPayDialog(
    val activity: Context,
    val params: PayParams,
    val payProxy: PayProxy
) : CenterPopupView(activity), BiometricPromptManager.OnBiometricIdentifyCallback {

    override fun getImplLayoutId(): Int = R.layout.pop_rp_pay

    /**
     * Holds the first entry of a new password until the confirming entry arrives; null or empty
     * means the next completed entry is the first one.
     */
    var pwdInput: String? = null
    var loading: BasePopupView? = null
    /**
     * True routes the pay button to the password grid, false to the biometric prompt.
     */
    var usePwd = true
    /**
     * Computed once in initCommViews and not refreshed while the dialog lives.
     */
    var canCharge = false
    private lateinit var mManager: BiometricPromptManager
    var payCallback: OnPayCallback? = null
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the dialog; it is used
     * for the delayed reopen steps.
     */
    val mHandler = Handler()
    override fun onCreate() {
        initCommViews()
        try {
            mManager = BiometricPromptManager.from(activity as Activity)
            usePwd = !mManager.isBiometricPromptEnable
        } catch (ignored: Exception) {
        }
        // Runs after usePwd is settled so the first screen matches the chosen mode.
        switchPayTpe()
    }

    private fun initCommViews() {
        val balance = UserManager.INSTANCE.balance
        // Example: balance 10.00 and money 12.50 give false, so the pay button turns into the
        // top-up prompt.
        canCharge = balance >= params.money
        findViewById<TextView>(R.id.tv_pop_title).text = params.title
        findViewById<TextView>(R.id.tv_balance).text = String.format("账户余额（¥ %.2f）", balance)
        findViewById<TextView>(R.id.tv_money).text = String.format("%.2f", params.money)

        findViewById<TextView>(R.id.tv_charge).setOnClickListener {
            dismiss()
            ARouter.getInstance().build("/user/recharge").navigation()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener{
            dismiss()
        }
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            clearError()
            ARouter.getInstance().build("/user/pwd/reset").withInt("type", 3).navigation()
        }

        findViewById<GridPasswordView>(R.id.grid_pwd)
            .setOnPasswordChangedListener(object :GridPasswordView.OnPasswordChangedListener{
                override fun onTextChanged(psw: String) {
                    clearError()
                }
                // With an existing password the entry is passed to onPwd for checking elsewhere;
                // this dialog does not verify it itself.
                override fun onInputFinish(psw: String) {//密码输入完成
                    if (params.hasPwd) {
                        payCallback?.onPwd(psw)
                    } else {
                        if (pwdInput.isNullOrEmpty()) {
                            pwdInput = psw
                            findViewById<GridPasswordView>(R.id.grid_pwd).clearPassword()
                            showTitle("请确认支付密码")
                        } else {
                            if (pwdInput == psw) {
                                setPwd(psw)
                            } else {
                                // Resetting to empty makes the next completed entry count as a
                                // first entry again.
                                pwdInput = ""
                                showTitle("请输入新的支付密码")
                                showError("两次密码不一致！")
                            }
                        }
                    }
                }
            })
        findViewById<TextView>(R.id.tv_pop_use_pwd).setOnClickListener {
            usePwd = true
            switchPayTpe()
        };
        // One button with three roles: top-up when funds are short, reveal the grid in password
        // mode, or close and start the biometric prompt.
        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            if (!canCharge) {
                findViewById<TextView>(R.id.tv_charge).performClick()
                dismiss()
            } else {
                if (usePwd) {
                    showViewsByPwd(true)
                } else {
                    dismiss()
                    // The popup stays closed while the prompt runs; onUsePassword and onError call
                    // show() to bring it back.
                    mManager.authenticate(this)
                }
            }
        }
    }

//  支付方式切换
    @JvmOverloads
    fun switchPayTpe(msg: String = "") {
        // Insufficient funds outrank the chosen mode; the grid is shown only when funds suffice
        // and usePwd is true.
        if (!canCharge) {
            findViewById<TextView>(R.id.tv_pay).text = "余额不足，请充值"
            findViewById<TextView>(R.id.tv_pay).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_pop_use_pwd).setVisibility(View.VISIBLE)
        } else if (!usePwd) {
            findViewById<TextView>(R.id.tv_pay).text = "确认支付"
            findViewById<TextView>(R.id.tv_pay).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_pop_use_pwd).setVisibility(View.VISIBLE)
        } else {
            showViewsByPwd(false, msg)
        }
    }

    @JvmOverloads
    fun showViewsByPwd(onlyTitle: Boolean, msg: String = "") {
        clearError()
        // The message is written after clearError so it stays visible.
        if (msg.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_error).text = msg
            findViewById<TextView>(R.id.tv_error).clearFocus()
        }
        findViewById<TextView>(R.id.tv_pop_use_pwd).setVisibility(View.GONE)
        if (params.hasPwd) {
            showTitle("请输入支付密码")
            findViewById<GridPasswordView>(R.id.grid_pwd).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_pay).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_error).setVisibility(View.VISIBLE)
            showKeybord()
        } else {
            if (onlyTitle) {
                showTitle("请输入新的支付密码")
                findViewById<GridPasswordView>(R.id.grid_pwd).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_pay).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_error).setVisibility(View.VISIBLE)
                showKeybord()
            } else {
                findViewById<GridPasswordView>(R.id.grid_pwd).setVisibility(View.GONE)
                showTitle("请设置支付密码")
                findViewById<TextView>(R.id.tv_pay).text = "设置密码"
                findViewById<TextView>(R.id.tv_pay).setVisibility(View.VISIBLE)
            }
        }
    }

    fun toResetPwd(view: View) {
    }

    /**
     * observeOn moves the error display and the success handling to the UI thread. doAfterNext
     * sits before onErrorReturn, so a failure is shown but never reaches it. onErrorReturn turns
     * the error into an emitted item, so subscribe receives no onError.
     */
    fun setPwd(psw: String) {
        payProxy.setPsw(psw)
            .observeOn(RxSchedulers.ui)
            .doOnError { showError(it) }
            .doAfterNext {
                params.pwd = psw
                params.hasPwd = true
                payCallback?.onSuccess(params)
            }.onErrorReturn { it }.subscribe()

    }

    fun showTitle(title: String) {
        findViewById<TextView>(R.id.tv_pop_title).text = title
    }

    /**
     * Reopens the dialog if it is hidden, shakes the error text for 500 ms and clears the grid so
     * the user starts the entry again.
     */
    fun showError(msg: String) {
        if (!isShow) {
            show()
        }
        YoYo.with(Techniques.Shake)
            .duration(500)
            .playOn(findViewById<TextView>(R.id.tv_error))
        findViewById<GridPasswordView>(R.id.grid_pwd).clearPassword()
        findViewById<TextView>(R.id.tv_error).text = msg
    }

    /**
     * A null throwable shows nothing. A 401 gives the user-verification message, while any other
     * HTTP code gives the network-failure message. Errors of neither known type fall back to a
     * generic failure text.
     */
    fun showError(throwable: Throwable?) {
        if (throwable == null) return
        showError(
            when {
                throwable is Errors.EmptyInputError -> throwable.msg
                throwable is HttpException -> {
                    if (throwable.code() != 401) {
                        "网络连接失败！"
                    } else {
                        "用户验证失败！"
                    }
                }
                throwable is Errors.ServiceError -> throwable.msg
                else -> {
                    "操作失败！"
                }
            }
        )
    }

    fun switchToUsePwd(msg: String) {
        showError(msg)
        onUsePassword()
    }

    /**
     * The loading popup is built once and reused; showing it also closes the grid's input view.
     */
    fun showLoading() {
        if (loading == null) {
            loading = XPopup.Builder(context)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asLoading()
                .show()
        }
        if (!loading!!.isShow) {
            loading!!.show()
            findViewById<GridPasswordView>(R.id.grid_pwd).closeInputView()
        }
    }


    /**
     * The keyboard returns only in password mode and only if the loader was actually showing.
     */
    fun dismissLoading() {
        if (loading != null && loading!!.isShow) {
            loading!!.dismiss()
            if (usePwd) {
                showKeybord()
            }
        }
    }

    fun showKeybord() {
        // Focus is forced 200 ms later, posted to the grid's own message queue.
        findViewById<GridPasswordView>(R.id.grid_pwd).postDelayed({
            findViewById<GridPasswordView>(R.id.grid_pwd).forceInputViewGetFocus()
        }, 200)
    }

    fun clearError() {
        findViewById<TextView>(R.id.tv_error).text = ""
    }

    /**
     * The click on the use-password label sets usePwd and redraws the password views. The grid is
     * then clicked 500 ms later.
     */
    override fun onUsePassword() {
        show()
        findViewById<TextView>(R.id.tv_pop_use_pwd).performClick()
        mHandler.postDelayed({
            findViewById<GridPasswordView>(R.id.grid_pwd).performClick()
        }, 500)
    }

    override fun onSucceeded() {
        payCallback?.onSuccess(params)
    }

    override fun onFailed() {
        payCallback?.onFailed("failed")
    }

    /**
     * The caller is told at once, while the dialog reappears 500 ms later in password mode with
     * the reason as its error text.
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
