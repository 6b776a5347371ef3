/*
 * Configures the NIM UI kit for the app: a custom attachment parser turns message payloads into
 * typed attachments, each attachment class is tied to the view holder that draws its card, and
 * shared customisations give every P2P and every team chat its input actions and one title-bar
 * button. The buttons route through ARouter with the session id as the screen argument. Card
 * registrations are split, so red-packet and transfer cards are registered only when initRedPacket
 * is called.
 */
package com.melvimex.community

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.CommunityRouter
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
 * The app's customisation of the IM chat screens: how custom messages are parsed and shown, the
 * "+" actions of P2P and team chats, and their title-bar buttons (chat settings, team info).
 */
object SessionHelper {

    /** Red packets and transfers: their chat cards (the "+" actions come with [init]). */
    fun initRedPacket(context: Context) {
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment::class.java, MsgViewHolderRedPacket::class.java)
        NimUIKit.registerMsgItemViewHolder(TransferAttachment::class.java, MsgViewHolderTransfer::class.java)
        NimUIKit.registerMsgItemViewHolder(TransferConfirmAttachment::class.java, MsgViewHolderConfirmTransfer::class.java)
    }

    /** The custom attachment parser, the other chat cards, the "+" actions and title-bar buttons of both chat kinds. */
    fun init() {
        // Registered on the IM message service, so incoming custom payloads become the attachment
        // classes keyed below.
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomAttachParser())
        // Each registration pairs an attachment class with the view holder class that draws
        // messages carrying it.
        NimUIKit.registerMsgItemViewHolder(TopicAttachment::class.java, MsgViewHolderTopic::class.java)
        NimUIKit.registerMsgItemViewHolder(CouponsAttachment::class.java, MsgViewHolderCoupons::class.java)
        NimUIKit.registerMsgItemViewHolder(GoodAttachment::class.java, MsgViewHolderGood::class.java)
        NimUIKit.registerMsgItemViewHolder(GroupAttachment::class.java, MsgViewHolderGroup::class.java)
        NimUIKit.registerMsgItemViewHolder(InviteTeamAttachment::class.java, MsgViewHolderInviteTeam::class.java)
        // One customisation object applies to all P2P chats rather than to a single session.
        NimUIKit.setCommonP2PSessionCustomization(SessionCustomization().apply {
            // P2P chats offer red packet and transfer; team chats below offer red packet and topic
            // instead.
            actions = arrayListOf(RedPacketAction(), TransferAction())
            buttons = arrayListOf(object : SessionCustomization.OptionsButton() {
                init { iconId = R.mipmap.ic_user_setup }
                override fun onClick(context: Context, view: View, sessionId: String) {
                    // The P2P session id is parsed as a Long for the user_id extra, so it has to
                    // consist of digits.
                    ARouter.getInstance().build(CommunityRouter.ACTIVITY_USER_SETUP).withLong("user_id", sessionId.toLong()).navigation(context)
                }
            })
        })
        NimUIKit.setCommonTeamSessionCustomization(SessionCustomization().apply {
            actions = arrayListOf(RedPacketAction(), TopicAction())
            buttons = arrayListOf(object : SessionCustomization.OptionsButton() {
                init { iconId = R.mipmap.nim_team_avatar_default }
                override fun onClick(context: Context, view: View, sessionId: String) {
                    // For a team chat the session id is passed unchanged as the teamId string.
                    ARouter.getInstance().build(CommunityRouter.ACTIVITY_TEAM_INFO).withString("teamId", sessionId).navigation(context)
                }
            })
        })
    }
}
