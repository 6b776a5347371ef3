package com.netease.nim.uikit

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.BaseApplication
import com.melvimex.comm.di.globalRepositoryModule
import com.melvimex.comm.di.httpClientModule
import com.melvimex.comm.di.serializableModule
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.business.session.actions.RedPacketAction
import com.netease.nim.uikit.business.session.actions.TransferAction
import com.netease.nim.uikit.business.session.extension.CouponsAttachment
import com.netease.nim.uikit.business.session.extension.CustomAttachParser
import com.netease.nim.uikit.business.session.extension.GoodAttachment
import com.netease.nim.uikit.business.session.extension.GroupAttachment
import com.netease.nim.uikit.business.session.extension.InviteTeamAttachment
import com.netease.nim.uikit.business.session.extension.RedPacketAttachment
import com.netease.nim.uikit.business.session.extension.TransferAttachment
import com.netease.nim.uikit.business.session.extension.TransferConfirmAttachment
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCoupons
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderGood
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderGroup
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderInviteTeam
import com.netease.nim.uikit.proxy.redpacket.module.redPacketServiceModule
import com.netease.nim.uikit.proxy.redpacket.viewholder.MsgViewHolderConfirmTransfer
import com.netease.nim.uikit.proxy.redpacket.viewholder.MsgViewHolderRedPacket
import com.netease.nim.uikit.proxy.redpacket.viewholder.MsgViewHolderTransfer
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.msg.MsgService
import com.tencent.mmkv.MMKV
import org.kodein.di.Kodein
import org.kodein.di.android.androidModule
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import com.melvimex.base.service.CommService
import retrofit2.Retrofit
import org.kodein.di.generic.singleton

/**
 * SSApplication's start as far as this part needs it (SSApplication does not build yet): its Kodein
 * container (with the modules that build), ARouter, MMKV, the NIM SDK and UI kit, and the chat joins community's SessionHelper is
 * to make (parser, the part's view holders, the red-packet and transfer actions).
 */
class UIKitTestApp : BaseApplication() {
    override val kodein: Kodein = Kodein {
        bind<Context>() with singleton { this@UIKitTestApp }
        import(androidModule(this@UIKitTestApp))
        import(androidXModule(this@UIKitTestApp))
        import(redPacketServiceModule)
        import(httpClientModule)
        import(globalRepositoryModule)
        import(serializableModule)
        // community's service module binds it too (that module does not build yet)
        bind<CommService>() with singleton { instance<Retrofit>().create(CommService::class.java) }
    }

    override fun onCreate() {
        super.onCreate()
        // ARouter keeps the first test's Application: let it start over on this one.
        for (cls in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            cls.getDeclaredField("hasInit").apply { isAccessible = true }.set(null, false)
        }
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
        ARouter.init(this)
        MMKV.initialize(this)
        NIMClient.init(this, null, SDKOptions())
        NimUIKit.init(this, UIKitOptions())
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomAttachParser())
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment::class.java, MsgViewHolderRedPacket::class.java)
        NimUIKit.registerMsgItemViewHolder(TransferAttachment::class.java, MsgViewHolderTransfer::class.java)
        NimUIKit.registerMsgItemViewHolder(TransferConfirmAttachment::class.java, MsgViewHolderConfirmTransfer::class.java)
        NimUIKit.registerMsgItemViewHolder(GroupAttachment::class.java, MsgViewHolderGroup::class.java)
        NimUIKit.registerMsgItemViewHolder(CouponsAttachment::class.java, MsgViewHolderCoupons::class.java)
        NimUIKit.registerMsgItemViewHolder(GoodAttachment::class.java, MsgViewHolderGood::class.java)
        NimUIKit.registerMsgItemViewHolder(InviteTeamAttachment::class.java, MsgViewHolderInviteTeam::class.java)
        NimUIKit.setCommonP2PSessionCustomization(SessionCustomization().apply { actions = arrayListOf(RedPacketAction(), TransferAction()) })
        NimUIKit.setCommonTeamSessionCustomization(SessionCustomization().apply { actions = arrayListOf(RedPacketAction()) })
    }
}
