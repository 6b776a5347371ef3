package com.melvimex.community

import android.content.Context
import com.melvimex.community.session.MsgViewHolderTopic
import com.melvimex.community.session.TopicAction
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.business.session.actions.RedPacketAction
import com.netease.nim.uikit.business.session.actions.TransferAction
import com.netease.nim.uikit.business.session.extension.CouponsAttachment
import com.netease.nim.uikit.business.session.extension.CustomAttachParser
import com.netease.nim.uikit.business.session.extension.GoodAttachment
import com.netease.nim.uikit.business.session.extension.GroupAttachment
import com.netease.nim.uikit.business.session.extension.InviteTeamAttachment
import com.netease.nim.uikit.business.session.extension.RedPacketAttachment
import com.netease.nim.uikit.business.session.extension.TopicAttachment
import com.netease.nim.uikit.business.session.extension.TransferAttachment
import com.netease.nim.uikit.business.session.extension.TransferConfirmAttachment
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCoupons
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderGood
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderGroup
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderInviteTeam
import com.netease.nim.uikit.proxy.redpacket.viewholder.MsgViewHolderConfirmTransfer
import com.netease.nim.uikit.proxy.redpacket.viewholder.MsgViewHolderRedPacket
import com.netease.nim.uikit.proxy.redpacket.viewholder.MsgViewHolderTransfer
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService

/**
 * The app's customisation of the IM chat screens: how custom messages are parsed and shown, and
 * the "+" actions of P2P and team chats.
 */
object SessionHelper {

    /** Red packets and transfers: their chat cards (the "+" actions come with [init]). */
    fun initRedPacket(context: Context) {
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment::class.java, MsgViewHolderRedPacket::class.java)
        NimUIKit.registerMsgItemViewHolder(TransferAttachment::class.java, MsgViewHolderTransfer::class.java)
        NimUIKit.registerMsgItemViewHolder(TransferConfirmAttachment::class.java, MsgViewHolderConfirmTransfer::class.java)
    }

    /** The custom attachment parser, the other chat cards and the "+" actions of both chat kinds. */
    fun init() {
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomAttachParser())
        NimUIKit.registerMsgItemViewHolder(TopicAttachment::class.java, MsgViewHolderTopic::class.java)
        NimUIKit.registerMsgItemViewHolder(CouponsAttachment::class.java, MsgViewHolderCoupons::class.java)
        NimUIKit.registerMsgItemViewHolder(GoodAttachment::class.java, MsgViewHolderGood::class.java)
        NimUIKit.registerMsgItemViewHolder(GroupAttachment::class.java, MsgViewHolderGroup::class.java)
        NimUIKit.registerMsgItemViewHolder(InviteTeamAttachment::class.java, MsgViewHolderInviteTeam::class.java)
        NimUIKit.setCommonP2PSessionCustomization(SessionCustomization().apply {
            actions = arrayListOf(RedPacketAction(), TransferAction())
        })
        NimUIKit.setCommonTeamSessionCustomization(SessionCustomization().apply {
            actions = arrayListOf(RedPacketAction(), TopicAction())
        })
    }
}
