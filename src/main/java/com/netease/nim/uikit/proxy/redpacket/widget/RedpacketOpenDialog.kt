/*
 * A centered popup that shows one red packet's state and lets the user open it. onCreate wires the
 * click handlers and calls performView, which picks a face from the packet's state: 0 hands off to
 * the detail screen and closes, 1 shows the all-grabbed error, 2 the expired error with its time,
 * and 3 the openable face. Tapping the open button runs beginAnimate, which spins that button and
 * calls openRp. openRp fetches the packet through redPacketProxy and, on the UI scheduler, either
 * plays the take-off effect and reports open, or reports onState and redraws the error face. The
 * isRotate flag is set while a request is in flight and blocks repeat taps, the detail link and
 * the close button.
 */
package com.netease.nim.uikit.proxy.redpacket.widget

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.melvimex.base.bus.LiveDataBus
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.getDateTime
import com.melvimex.comm.image.GlideHelper
import com.melvimex.util.media.SoundPoolUtils
import com.lxj.xpopup.core.CenterPopupView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.common.ui.imageview.CircleImageView
import com.netease.nim.uikit.proxy.RedPacketProxy
import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail

class RedpacketOpenDialog(
        context: Context,
        var rpDetail: RPDetail,
        var onRpOpenCallback: OnRpOpenCallback,
        val redPacketProxy: RedPacketProxy
) : CenterPopupView(context) {

    /**
     * Set by beginAnimate and cleared by openRp's result or error handler, so only one fetch runs
     * at a time.
     */
    var isRotate = false

    override fun getImplLayoutId(): Int = R.layout.pop_rp_open

    override fun onCreate() {
        super.onCreate()
        findViewById<LinearLayout>(R.id.ll_root).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.iv_open).setOnClickListener {
            beginAnimate(true)
        }

        // The detail link is hidden only for an openable packet (state 3) sent by another account;
        // performView's error faces make it visible again.
        findViewById<TextView>(R.id.tv_detail).visibility =
                if (rpDetail.uid != NimUIKit.getAccount() && rpDetail.state == 3)
                    View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.tv_detail).setOnClickListener {
            if (!isRotate)
                toDetail()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (!isRotate)
                dismiss()
        }

        // The spin repeats until openRp calls clearAnimation.
        animation.repeatCount = Animation.INFINITE
        performView(rpDetail)
    }

    private fun performView(rp: RPDetail) {
        // State 0 never renders a face; it forwards to the detail screen and closes at once.
        if (rp.state == 0) {
            toDetail()
            dismiss()
            return
        }
        GlideHelper.showUserAvatar(context, findViewById<CircleImageView>(R.id.iv_avatar), rp.avatar?:"")
        GlideHelper.showUserAvatar(context, findViewById<CircleImageView>(R.id.iv_avatar2), rp.avatar?:"")
        findViewById<TextView>(R.id.tv_name).text = rp.name
        findViewById<TextView>(R.id.tv_name2).text = rp.name
        findViewById<TextView>(R.id.tv_content).text = rp.content
        // Any other state value keeps the layout's default face.
        when (rp.state) {
            1 -> showGetdone()
            2 -> showExpire()
            3 -> showOpen()
        }
    }

    fun showGetdone() {
        findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.bg_rp_error)
        findViewById<RelativeLayout>(R.id.rl_head).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_open).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_error_content).visibility = View.GONE
        findViewById<TextView>(R.id.tv_error_title).text = "手慢了，红包已被抢完"
        findViewById<TextView>(R.id.tv_detail).visibility = View.VISIBLE
    }

    fun showExpire() {
        findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.bg_rp_error)
        findViewById<RelativeLayout>(R.id.rl_head).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_open).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_error_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_error_title).text = "该红包已过期"
        // expire is multiplied by 1000 before formatting, so 60 becomes 60000.
        val date = (rpDetail.expire * 1000).getDateTime()
        findViewById<TextView>(R.id.tv_error_content).text = "过期时间：$date"
        findViewById<TextView>(R.id.tv_detail).visibility = View.VISIBLE
    }

    fun showOpen() {
        findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.bg_rp_open)
        findViewById<RelativeLayout>(R.id.rl_head).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_open).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.GONE
    }


    private val animation =RatateYAnimaton()

    interface OnRpOpenCallback {
        /**
         * 拆红包
         * 不是已经拆过的红包
         */
        fun open(rpDetail: RPDetail)

        /**
         * 跳转到详情界面
         */
        fun toDetail()

        /**
         * 已经拆过的红包
         */
        fun onState(rp: RPDetail)
    }


    /**
     * open is sent as 1 when true and 0 when false; onCreate's open button passes true.
     */
    fun beginAnimate(open: Boolean) {
        if (!isRotate) {
            isRotate = true
            findViewById<ImageView>(R.id.iv_open).startAnimation(animation)
            openRp(open)
        }
    }

    fun openRp(open: Boolean) {
        // Throws if the packet has no id.
        redPacketProxy.fetchRedPacketInfo(rpDetail.id!!, if (open) 1 else 0)
                .observeOn(RxSchedulers.ui)
                .onErrorReturn {
                    onRpOpenCallback.toDetail()
                    findViewById<ImageView>(R.id.iv_open).clearAnimation()
                    isRotate = false
                    RPDetail()
                }
                .doAfterNext {
                    // Items without a uid are skipped, so the blank item from the error handler
                    // does nothing here.
                    if (it.uid == null) {
                        return@doAfterNext
                    }
                    // Copies the requested id onto the response so the callbacks receive it.
                    it.id = rpDetail.id
                    // Any open value other than 1 is treated as a fresh opening; 1 means the
                    // packet was already handled.
                    if (it.open != 1) {
                        SoundPoolUtils.getInstance(context).playVideo(R.raw.rp)
                        YoYo.with(Techniques.TakingOff)
                                .duration(1000)
                                .onEnd {
                                    dismiss()
                                }
                                .playOn(centerPopupContainer)
                        // The 500 ms delay fires open halfway through the 1000 ms take-off, before
                        // its onEnd dismisses the popup.
                        Handler().postDelayed({
                            onRpOpenCallback.open(it)
                        }, 500)
                        // Posts an empty "update_user" event on LiveDataBus.
                        LiveDataBus.get().with("update_user", Any::class.java).postValue(Any())
                    } else {
                        onRpOpenCallback.onState(it)
                        // Redraws from the server's state, so a state of 1 switches to the
                        // all-grabbed face and 0 closes to the detail screen.
                        showError(it)
                    }
                    // Runs after both branches, stopping the spin and allowing another tap.
                    findViewById<ImageView>(R.id.iv_open).clearAnimation()
                    isRotate = false
                }.subscribe()
    }

    fun toDetail() {
        onRpOpenCallback.toDetail()
        dismiss()
    }

    fun showError(rpDetail: RPDetail) {
        performView(rpDetail)
    }
}
