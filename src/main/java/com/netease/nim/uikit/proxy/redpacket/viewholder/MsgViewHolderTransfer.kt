/*
 * Renders a transfer message as a chat bubble with the amount and a status line, keeping the
 * settled state in the message's local extension under "state". Binding reads that stored state.
 * While it is 0 and a transfer id exists, the holder asks the TransferService found through
 * ARouter for the current state and listens to its stream until the activity's lifecycle ends. A
 * different state is written back into the message, saved through MsgService and the item is
 * refreshed, which binds again with the new value.
 */
package com.netease.nim.uikit.proxy.redpacket.viewholder

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.TransferService
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.extension.TransferAttachment
import com.netease.nim.uikit.business.session.module.list.MsgAdapter
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.functions.Consumer

import java.io.Serializable
import java.util.HashMap
import java.util.Locale

class MsgViewHolderTransfer(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : MsgViewHolderBase(adapter) {
    private var stateView: View? = null
    private var titleText: TextView? = null
    private var stateTv: TextView? = null
    /**
     * 0 means unsettled and hides stateView. 1 picks the first settled label, and any other
     * nonzero value picks the second.
     */
    private var state = 0
    private var fromAccount: String?=null
    private var transferId: String? = null

    override fun getContentResId(): Int {
        return R.layout.transfer_item
    }

    override fun inflateContentView() {
        titleText = findViewById(R.id.tv_transfer_money)
        stateTv = findViewById(R.id.tv_transfer_state)
        stateView = findViewById(R.id.view_state)
    }

    override fun bindContentView() {
        val attachment = message.attachment as TransferAttachment
        fromAccount = message.fromAccount
        transferId = attachment.transferId
        // Null content counts as empty, so the status falls back to a default text.
        val attach = attachment.content ?: ""

        state = 0
        try {
            // A null extension, a missing key or a non-Int value throws here and is ignored. A
            // stored 0 is also ignored, so in every such case state stays 0.
            val st = message.localExtension["state"] as Int
            if (st != 0)
                state = st
        } catch (e: Exception) {
        }

        if(state == 0 && transferId!=null){
            obtainTransferState()
        }

        val extra = if (state == 0) {
            // For the sender, the default text names the peer looked up by session id. For the
            // receiver, it is a fixed text.
            if (message.fromAccount == NimUIKit.getAccount()) {
                val userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.sessionId)
                if (attach.isEmpty())
                    "转账给${userInfo.name}"
                else
                    attach
            } else {
                attach.ifEmpty { "转账给你" }
            }
        } else {
            // For example, state 1 with content "abc" gives the first label followed by "-abc".
            val x = if (attach.isNotEmpty()) "-$attach" else ""
            "${if (state == 1) "已收钱" else "已退回"}$x"
        }

        stateTv!!.text = extra


        var money = 0f
        // A money string that fails to parse leaves 0, so the bubble shows ¥ 0.00. "12.5" shows ¥
        // 12.50.
        try {
            money = attachment.money.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        titleText!!.text = String.format(Locale.CHINA,"¥ %.2f", money)

        stateView!!.visibility = if (state == 0) View.GONE else View.VISIBLE
    }


    private fun obtainTransferState() {
        val service = ARouter.getInstance().navigation(TransferService::class.java)
        // The holder's context must be an AppCompatActivity, because both the request and the
        // AutoDispose scope cast it.
        service?.obtainTransferState(context as AppCompatActivity, transferId!!)
        service?.observeTransferState()
                ?.observeOn(RxSchedulers.ui)
                ?.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context as AppCompatActivity)))
                ?.subscribe(Consumer { it: CommViewState<Pair<String, Int>> ->
                    // Only the state of the transfer this holder shows now is taken.
                    if (it.data != null && it.data!!.first == transferId) {
                        val i = it.data!!.second
                        // Without this check, every repeated value would save the message and
                        // redraw the item again.
                        if (state != i) updateTransfer(i)
                    }
                })
    }

    private fun updateTransfer(i: Int) {
        // The extension is replaced by a new map, so any other keys it held are dropped.
        val m = HashMap<String,Any>()
        m["state"] = i
        message.localExtension = m
        NIMClient.getService(MsgService::class.java)
                .updateIMMessage(message)
        refreshCurrentItem()
    }

    override fun leftBackground(): Int {
        return R.color.transparent
    }

    override fun rightBackground(): Int {
        return R.color.transparent
    }

    override fun shouldDisplayReceipt(): Boolean {
        return false
    }

    override fun onItemClick() {
        // The info screen's result returns to the container activity under REQUEST_TRANSFER.
        ARouter.getInstance().build("/community/transfer/info")
                .withString("id",transferId)
                .withString("messageId",message.uuid)
                .withString("fromAccount",fromAccount)
                .withSerializable("attachment",message.attachment as Serializable?)
                .navigation((adapter as MsgAdapter).container.activity, REQUEST_TRANSFER)
    }

    companion object {
        const val REQUEST_TRANSFER = 20020
    }
}
