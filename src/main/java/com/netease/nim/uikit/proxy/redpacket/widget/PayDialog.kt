/*
 * Collects a payment password and sends a red packet, or first walks the user through setting a
 * password when params.hasPwd is false. onCreate wires the views and ends with
 * showViewsByPwd(false), which picks the starting layout from hasPwd. When a password exists, a
 * completed entry in the grid goes to pay(). Otherwise two entries are compared through pwdInput,
 * and if they match, setPwd() stores the password, flips hasPwd and chains into pay(). pay()
 * reports success through payCallback and closes the dialog, while failures stay in the dialog as
 * a shaken message.
 */
package com.netease.nim.uikit.proxy.redpacket.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.melvimex.base.http.Errors
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.widget.pwd.GridPasswordView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.proxy.RedPacketProxy
import com.melvimex.comm.widget.biometriclib.BiometricPromptManager
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import retrofit2.HttpException

/**
 * 支付dialog
 */
class PayDialog(context: Context,
                val params: RpParams,
                val payCallback: OnPayCallback?,
                val redPacketProxy: RedPacketProxy): CenterPopupView(context) {
    lateinit var mManager: BiometricPromptManager

    /**
     * Holds the first entry of the new password while it waits for the confirming entry; null or
     * empty means no first entry is held yet.
     */
    var pwdInput:String?=null

    override fun onCreate() {
        mManager= BiometricPromptManager.from(context as Activity)
        mManager.isBiometricPromptEnable
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            // Without a password this button reads as set-password, and pressing it switches to
            // the new-password entry layout.
            if (!params.hasPwd)
                showViewsByPwd(true)
            else {
                pay("")
            }

        }

        // For tpe 0 the shown amount is money times cnt, so money 1.5 and cnt 3 gives "4.50". Any
        // other tpe shows money unchanged, always with two decimals.
        findViewById<TextView>(R.id.tv_money).text= String.format("%.2f", if (params.tpe==0)params.money*params.cnt else params.money)

        findViewById<TextView>(R.id.tv_charge).setOnClickListener {
            ARouter.getInstance().build("/user/recharge").navigation()
        }

        findViewById<GridPasswordView>(R.id.grid_pwd).setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener {
            override fun onTextChanged(psw: String) {
                clearError()
            }

            // In set-password mode the first completed entry is kept and the grid is cleared for
            // confirmation. A match calls setPwd, while a mismatch empties pwdInput so the next
            // entry starts over as a first entry.
            override fun onInputFinish(psw: String) {
                if (params.hasPwd)
                    pay(psw)
                else {
                    if (pwdInput.isNullOrEmpty()){
                        pwdInput=psw
                        findViewById<GridPasswordView>(R.id.grid_pwd).clearPassword()
                        showTitle("请确认支付密码")
                    }
                    else if (pwdInput == psw)
                        setPwd(psw)
                    else{
                        pwdInput = ""
                        showTitle("请输入新的支付密码")
                        // showError also clears the grid, so the user retypes from blank.
                        showError("两次密码不一致！")
                    }
                }
            }
        })

        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            clearError()
            ARouter.getInstance()
                    .build("/user/pwd/reset")
                    .withInt("type", 3)
                    .navigation()
        }

        // Starts in the layout matching hasPwd; with no password the grid stays hidden until the
        // set-password button is pressed.
        showViewsByPwd(false)
    }

    override fun getImplLayoutId()=R.layout.pop_rp_pay

    /**
     * input only matters when no password exists: true shows the grid for a new password, and
     * false shows the set-password button. The grid branches tap the grid after 200 ms to raise
     * its input.
     */
    fun showViewsByPwd(input: Boolean){
        if (params.hasPwd){
            showTitle("请输入支付密码")
            findViewById<GridPasswordView>(R.id.grid_pwd).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_pay).visibility=View.GONE
            findViewById<TextView>(R.id.tv_error).visibility=View.VISIBLE
            findViewById<GridPasswordView>(R.id.grid_pwd).postDelayed({findViewById<GridPasswordView>(R.id.grid_pwd).performClick()},200)
        } else if (input){
            showTitle("请输入新的支付密码")
            findViewById<GridPasswordView>(R.id.grid_pwd).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_pay).visibility=View.GONE
            findViewById<TextView>(R.id.tv_error).visibility=View.VISIBLE
            findViewById<GridPasswordView>(R.id.grid_pwd).postDelayed({findViewById<GridPasswordView>(R.id.grid_pwd).performClick()},200)
        }
        else{
            findViewById<GridPasswordView>(R.id.grid_pwd).visibility=View.GONE
            showTitle("请设置支付密码")
            findViewById<TextView>(R.id.tv_pay).text="设置密码"
            findViewById<TextView>(R.id.tv_error).visibility=View.GONE
            findViewById<TextView>(R.id.tv_pay).visibility=View.VISIBLE
        }
    }


    /**
     * Saves the new password through redPacketProxy on the UI scheduler. An error is shown in the
     * dialog and yields null, so doAfterNext pays only on a non-null result, reusing the same
     * password.
     */
    @SuppressLint("CheckResult")
    fun setPwd(psw: String){
        redPacketProxy.setPsw(psw)
            .observeOn(RxSchedulers.ui)
            .onErrorReturn { e->
                showError(e)
                null
            }
            .doAfterNext { t->
                if (t!=null) {
                    // Set once the password is stored, so from here on a completed entry goes to
                    // pay().
                    params.hasPwd=true
                    pay(psw)
                }
            }
            .subscribe({}, {})

    }

    @SuppressLint("CheckResult")
    fun pay(psw: String){
        // Hides the grid's input before the loading popup appears; that popup can't be dismissed
        // by touching outside.
        findViewById<GridPasswordView>(R.id.grid_pwd).closeInputView()
        val show=XPopup.Builder(context)
            .hasShadowBg(true)
            .dismissOnTouchOutside(false)
            .asLoading()
            .show()
        // The request starts 250 ms later, posted on the grid's view.
        findViewById<GridPasswordView>(R.id.grid_pwd).postDelayed({
            redPacketProxy.sendRedPacket(params,psw)
                .observeOn(RxSchedulers.ui)
                .onErrorReturn { e->
                    show.dismiss()
                    showError(e)
                    findViewById<TextView>(R.id.tv_forget_pwd).visibility=View.VISIBLE
                    findViewById<GridPasswordView>(R.id.grid_pwd).postDelayed({findViewById<GridPasswordView>(R.id.grid_pwd).performClick()},250)
                    null
                }
                .doAfterNext { t->
                    show.dismiss()
                    if (t!=null){
                        // The rid from the result is copied into params before they are handed to
                        // onPaySuccess, and then the dialog closes.
                        params.rid=t.rid
                        payCallback?.onPaySuccess(params)
                        dismiss()
                    }
                }
                .subscribe({}, {})
        },250)

    }

    fun showTitle(title: String){
        findViewById<TextView>(R.id.tv_pop_title).text=title
    }

    fun showError(msg: String){
        // Shakes the error text for 500 ms and clears the grid, so every error forces a fresh
        // entry.
        YoYo.with(Techniques.Shake).duration(500).playOn(findViewById<TextView>(R.id.tv_error))
        findViewById<GridPasswordView>(R.id.grid_pwd).clearPassword()
        findViewById<TextView>(R.id.tv_error).text=msg
    }



    /**
     * EmptyInputError and ServiceError supply their own msg. An HttpException reads as a user
     * check failure for 401 and a network failure for any other code, and anything else gets a
     * generic failure message. A null throwable shows nothing.
     */
    fun showError(throwable: Throwable?){
        throwable?.let {
            showError(when(throwable){
                is Errors.EmptyInputError-> throwable.msg
                is HttpException->
                    if (throwable.code()!=401) "网络连接失败！" else "用户验证失败！"
                is Errors.ServiceError-> throwable.msg
                else-> "操作失败！"
            })
        }
    }

    fun clearError(){
        findViewById<TextView>(R.id.tv_error).text=""
    }




    fun toResetPwd(view: View) {

    }

    interface OnPayCallback{
        fun onPaySuccess(params: RpParams)
        fun onPayFailed(ex: Throwable)
    }

}
