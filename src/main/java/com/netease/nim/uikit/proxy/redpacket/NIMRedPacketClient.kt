/*
 * Static entry object that ties the chat to the red-packet screens. The two start functions open
 * the send screen for a result, with tpe telling it whether this is a packet or a transfer.
 * showPayDialog wraps the network proxy for the chosen kind and shows the pay dialog.
 * startOpenRpDialog fetches a packet and drives the open dialog, whose outcomes go back through
 * the two callbacks. Each call builds its own proxy over a fresh chain from the shared Retrofit
 * client.
 */
package com.netease.nim.uikit.proxy.redpacket

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastError
import com.melvimex.comm.di.HttpClient
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.extension.RedPacketAttachment
import com.netease.nim.uikit.impl.RedPacketProxyImpl
import com.netease.nim.uikit.proxy.RedPacketProxy
import com.netease.nim.uikit.proxy.redpacket.activity.RpDetailActivity
import com.netease.nim.uikit.proxy.redpacket.activity.RpSendActivity
import com.netease.nim.uikit.proxy.redpacket.callback.NIMOpendRpCallback
import com.netease.nim.uikit.proxy.redpacket.callback.RpOpenCallback
import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nim.uikit.proxy.redpacket.repository.RedPacketRemoteDataSource
import com.netease.nim.uikit.proxy.redpacket.repository.RedPacketRepository
import com.netease.nim.uikit.proxy.redpacket.service.RedPacketService
import com.netease.nim.uikit.proxy.redpacket.service.RedPacketServiceManager
import com.netease.nim.uikit.proxy.redpacket.viewmodels.RedPacketViewModel
import com.netease.nim.uikit.proxy.redpacket.widget.PayDialog
import com.netease.nim.uikit.proxy.redpacket.widget.RedpacketOpenDialog
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Entry points of red packets and transfers for the chat screen: the "+" actions open the send
 * screen, the send screen pays through the pay dialog, and a red-packet card opens the packet.
 */
object NIMRedPacketClient {

    /** Red packet for the chat's peer (P2P) or its members (team): RpSendActivity, tpe 0. */
    @JvmStatic
    fun startSendRpActivity(activity: Activity, sessionType: SessionTypeEnum, account: String, requestCode: Int) {
        val intent = Intent(activity, RpSendActivity::class.java).putExtra("id", account).putExtra("tpe", 0)
        if (sessionType == SessionTypeEnum.Team) {
            // Team sessions also pass the Team looked up by the same id; P2P sessions send only
            // the account.
            intent.putExtra("team", NimUIKit.getTeamProvider().getTeamById(account))
        }
        activity.startActivityForResult(intent, requestCode)
    }

    /** Money transfer to the account: RpSendActivity, tpe 1. */
    @JvmStatic
    fun startTransferActivity(activity: Activity, account: String, requestCode: Int) {
        activity.startActivityForResult(
            Intent(activity, RpSendActivity::class.java).putExtra("id", account).putExtra("tpe", 1), requestCode
        )
    }

    /**
     * The pay dialog for what the send screen built. A transfer (tpe 1) is paid through
     * user/zzs_add.php and keeps the transfer id the server gives; a red packet through
     * im/rps_add.php.
     */
    @JvmStatic
    fun showPayDialog(tpe: Int, activity: AppCompatActivity, params: RpParams, callback: PayDialog.OnPayCallback) {
        val proxy = RedPacketProxyImpl.create(viewModel(activity))
        // Kotlin delegation forwards every proxy call except sendRedPacket, which is rerouted to
        // sendTransfer, so calling sendRedPacket on this proxy performs a transfer.
        val payProxy = if (tpe == 1) object : RedPacketProxy by proxy {
            // doOnNext stores the transfer id on the params before downstream subscribers see the
            // result.
            override fun sendRedPacket(rpParams: RpParams, pwd: String) =
                proxy.sendTransfer(rpParams, pwd).doOnNext { rpParams.transferId = it.transferId }
        } else proxy
        XPopup.Builder(activity).asCustom(PayDialog(activity, params, callback, payProxy)).show()
    }

    /**
     * Opens a red-packet card: reads the packet (im/rps_get.php, not opening it) and shows the open
     * dialog. Opening it tells the chat (a "领取了红包" notice through the callback), shows the
     * detail screen and marks the card received; the card also learns the packet's state.
     */
    @JvmStatic
    fun startOpenRpDialog(
        activity: Activity,
        attachment: RedPacketAttachment,
        sessionType: SessionTypeEnum,
        rpId: String,
        callback: NIMOpendRpCallback,
        rpOpenCallback: RpOpenCallback
    ) {
        // The activity must be an AppCompatActivity; any other type fails this cast.
        val owner = activity as AppCompatActivity
        val proxy = RedPacketProxyImpl.create(viewModel(owner))
        // Results come back on the UI scheduler because the dialog is built in the subscriber. The
        // subscription is bound to the activity's lifecycle, so a response that arrives after the
        // matching lifecycle end is dropped and no dialog is shown. A failure shows the error
        // text, or a fixed message when there is none.
        proxy.fetchRedPacketInfo(rpId, 0)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
            .subscribe({ detail ->
                detail.id = rpId
                // The id is first set from the argument, so the dialog and the detail screen have
                // it whatever the response holds. The card then learns the packet's state before
                // the dialog appears.
                rpOpenCallback.state(detail.state)
                val dialog = RedpacketOpenDialog(activity, detail, object : RedpacketOpenDialog.OnRpOpenCallback {
                    override fun open(rpDetail: RPDetail) {
                        // The lucky flag is true exactly when rpDetail.left is 0 after opening.
                        callback.sendMessage(NimUIKit.getAccount(), rpId, rpDetail.left == 0)
                        rpOpenCallback.state(0)
                        // Passes the opened detail and no id; toDetail passes only the id instead.
                        showDetail(activity, sessionType, rpDetail, null, rpOpenCallback)
                    }

                    override fun toDetail() = showDetail(activity, sessionType, null, rpId, rpOpenCallback)

                    override fun onState(rp: RPDetail) = rpOpenCallback.state(rp.state)
                }, proxy)
                XPopup.Builder(activity).asCustom(dialog).show()
            }, { toastError(activity, it.message ?: "获取红包信息失败") })
    }

    private fun showDetail(activity: Activity, sessionType: SessionTypeEnum, detail: RPDetail?, rid: String?, callback: RpOpenCallback) {
        // Handed over through a static field, set before the start so it is in place when the
        // screen opens.
        RpDetailActivity.callback = callback
        activity.startActivity(
            Intent(activity, RpDetailActivity::class.java)
                .putExtra("from", sessionType == SessionTypeEnum.Team)
                .putExtra("rpDetail", detail)
                .putExtra("rid", rid)
        )
    }

    private fun viewModel(activity: AppCompatActivity): RedPacketViewModel {
        // Builds the chain from the shared Retrofit instance: service, manager, remote source,
        // repository, and then the view model for this activity.
        val service = HttpClient.INSTANCE.mRetrofit.create(RedPacketService::class.java)
        return RedPacketViewModel.instance(
            activity, RedPacketRepository(RedPacketRemoteDataSource(RedPacketServiceManager(service)))
        )
    }
}
