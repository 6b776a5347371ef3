/*
 * Turns a transfer record into data-binding state: init compares the transfer's target account
 * with the logged-in account, then derives status text, icon, amount, timestamps and which of the
 * confirm, wallet and extra-time views show. The bound fields keep their defaults until init runs,
 * and the Context is used only to load the icon drawable.
 */
package com.melvimex.community.viewmodels.state

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

import com.melvimex.base.utils.getDateTime
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.community.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.proxy.redpacket.entity.TransferInfoEntity

class TransferConfirmViewModel : BaseViewModel() {

    /**
     * True when the current user is the transfer's target; every text and visibility rule below
     * reads it, so it is set first.
     */
    private val isReceive = ObservableBoolean()

    val noticeIcon = ObservableField<Drawable>()


    val state = ObservableInt()

    val money = ObservableField<String>("")

    val confirmVisibility = ObservableInt(View.GONE)

    val walletVisibility = ObservableInt(View.GONE)

    val otherTimeVisibility = ObservableInt(View.GONE)

    val transferTimeContent = ObservableField<String>()

    val otherTimeContent = ObservableField<String>()

    val content = ObservableField<String>()

    fun init(info: TransferInfoEntity, context: Context) {

        isReceive.set(info.targetAccount == NimUIKit.getAccount())

        state.set(info.state)

        // 1: accepted, 2: returned, anything else: waiting for confirmation
        val resId = when (info.state) {
            // The text omits the counterpart prefix when the current user is the receiver.
            0 -> {
                content.set("待" + (if (isReceive.get()) "" else "对方") + "确认收款")
                R.mipmap.ic_transfer_confirm_notice
            }
            1 -> {
                content.set((if (isReceive.get()) "" else "对方") + "已收款")
                R.mipmap.ic_transfer_confirm
            }
            2 -> {
                content.set((if (isReceive.get()) "" else "对方") + "已退还")
                R.mipmap.ic_transfer_back
            }
            else -> {
                content.set("待" + (if (isReceive.get()) "" else "对方") + "确认收款")
                R.mipmap.ic_transfer_confirm_notice
            }
        }
        noticeIcon.set(AppCompatResources.getDrawable(context, resId))



        // Times are treated as seconds and scaled to milliseconds, so a transferTime of 1 becomes
        // 1000 before getDateTime.
        transferTimeContent.set("转账时间：" + (info.transferTime * 1000L).getDateTime())
        money.set("¥" + info.money)

        // Only the receiver of a pending transfer gets the confirm view; otherwise the extra time
        // row shows once either the return or the receive time is non-zero.
        if (info.state == 0 && isReceive.get()) {
            confirmVisibility.set(View.VISIBLE)
            otherTimeVisibility.set(View.GONE)
        } else {
            confirmVisibility.set(View.GONE)
            otherTimeVisibility.set(if (info.backTime == 0L && info.receiveTime == 0L) View.GONE else View.VISIBLE)
        }
        // The wallet view shows for the receiver of an accepted transfer or the sender of a
        // returned one.
        walletVisibility.set(
                if (isReceive.get() && info.state == 1
                        || !isReceive.get() && info.state == 2)
                    View.VISIBLE else View.GONE)

        otherTimeContent.set(
                if (info.state == 1)
                    "收款时间：" + (info.receiveTime * 1000L).getDateTime()
                else "退还时间：" + (info.backTime * 1000L).getDateTime()
        )
    }
}
