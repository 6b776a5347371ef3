/*
 * Shows a money transfer loaded by its id and lets the user accept it or send it back. binds()
 * first has ARouter fill the routed fields, then asks RedPacketViewModel for the transfer. The
 * load, accept and return calls all pass their result through refreshTransferInfo and then
 * sendAckMessage. sendAckMessage puts the new state into the shared attachment, builds a transfer
 * message, sets it as the activity result and, for accept and return, also sends it as a local
 * broadcast. The loading popup is dismissed either in refreshTransferInfo or in the error
 * callback.
 */
package com.melvimex.community.views.activity

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.view.activity.BaseBindingActivity
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.BR
import com.melvimex.community.R
import com.melvimex.community.databinding.ActivityTransferConfirmBinding
import com.melvimex.community.viewmodels.state.TransferConfirmViewModel
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.extension.TransferAttachment
import com.netease.nim.uikit.business.session.helper.MessageBuilderExt
import com.netease.nim.uikit.proxy.redpacket.di.redpacketKodeinModule
import com.netease.nim.uikit.proxy.redpacket.entity.TransferInfoEntity
import com.netease.nim.uikit.proxy.redpacket.viewmodels.RedPacketViewModel
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_transfer_confirm.*

import org.kodein.di.Kodein
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_TRANSFER_INFO)
class TransferConfirmActivity : BaseBindingActivity<ActivityTransferConfirmBinding, TransferConfirmViewModel>() {
    override val layoutId: Int = R.layout.activity_transfer_confirm
    override val variableId: Int = BR.viewModel
    /**
     * The child container extends the parent one and adds redpacketKodeinModule, which supplies
     * the RedPacketViewModel that mViewModel resolves on first use.
     */
    override val kodein: LazyKodein = Kodein.lazy {
        extend(parentKodein)
        import(redpacketKodeinModule)
    }

    /**
     * The view model comes from the activity-scoped provider, so it belongs to this screen.
     */
    override fun bindViewModel(): TransferConfirmViewModel =
        getActivityViewModelProvider(this)[TransferConfirmViewModel::class.java]


    @JvmField
    var id: String? = null

    @JvmField
    var messageId: String? = null

    @JvmField
    var fromAccount: String? = null

    @JvmField
    var attachment: TransferAttachment? = null

    /**
     * Stays null until a transfer has loaded or if no user info exists; back() then uses
     * fromAccount in the dialog text.
     */
    private var fromNick: String? = null
    private val mViewModel: RedPacketViewModel by instance()

    override fun binds() {
        // This must run before the id check, because it fills id, messageId, fromAccount and
        // attachment.
        ARouter.getInstance().inject(this)
        // When id is null or empty, the screen closes with a toast and makes no request.
        if (id.isNullOrEmpty()) {
            finish()
            Toast.makeText(this, "获取转账信息失败！", Toast.LENGTH_SHORT).show()
            return
        }
        // The first load passes isSend = false, so it only sets the result and broadcasts nothing.
        mViewModel.getTransferInfo(id!!, {
            refreshTransferInfo(it)
            sendAckMessage(it.state.toInt(), it.fromAccount,attachment!!,false)
        }, {
            showError(it)
        })

        initEvents()
    }

    /**
     * Clicks are throttled, so a fast double tap starts one request, and AutoDispose ends the
     * subscriptions with scopeProvider.
     */
    private fun initEvents() {
        tv_accept.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { receive() }
        tv_back.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { back() }
        tv_wallet.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { wallet() }
    }

    private fun refreshTransferInfo(info: TransferInfoEntity) {
        fromNick = NimUIKit.getUserInfoProvider().getUserInfo(info.fromAccount)?.name
        // Dismissing here ends the popup for every successful response: load, accept and return.
        loadingPopup.dismiss()
        this.viewModel.init(info, this@TransferConfirmActivity)
    }

    private fun receive() {
        loadingPopup.show()
        mViewModel.acceptTransfer(id!!, {
            refreshTransferInfo(it)
            sendAckMessage(it.state.toInt(), it.fromAccount,attachment!!)
        }, {
            loadingPopup.dismiss()
            showError(it)
        })
    }

    private fun back() {
        // The return request runs only after the user confirms the dialog.
        showConfirmDialog("提示", "是否退还${fromNick ?: fromAccount}的转账", OnConfirmListener {
            loadingPopup.show()
            mViewModel.backTransfer(id!!, {
                refreshTransferInfo(it)
                sendAckMessage(it.state.toInt(), it.fromAccount,attachment!!)
            }, {
                loadingPopup.dismiss()
                showError(it)
            })
        })
    }

    private fun wallet(){
        ARouter.getInstance()
            .build("/user/purse")
            .navigation()
    }

    // Hands the updated transfer message back as the result and, if requested, broadcasts it for sending
    private fun sendAckMessage(state: Int, fromAccount: String, attachment: TransferAttachment, isSend:Boolean= true) {
        // This changes the shared attachment object, so each later message carries the most recent
        // state.
        attachment.state = state
        val message = MessageBuilderExt.buildTransferMessage(fromAccount, attachment)

        val intent = Intent()
        // The same message is put under both the "transfer" and "message" keys.
        intent.putExtra("transfer", message)
        intent.putExtra("messageId",messageId)
        intent.putExtra("message",message)
        // The result is replaced on every call, so the last response before the screen closes
        // decides what the caller receives.
        setResult(Activity.RESULT_OK,intent)
        if(isSend){
            // Only receivers registered with LocalBroadcastManager for this action get the
            // message.
            intent.action =  "action.send.message"
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }
}
