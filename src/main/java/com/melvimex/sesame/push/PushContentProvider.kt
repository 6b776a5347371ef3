/*
 * Chooses the push text for a message: custom card attachments get a short bracketed label by card
 * type, and everything else keeps the SDK's own text.
 */
package com.melvimex.sesame.push

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider
import com.netease.nim.uikit.business.session.extension.CustomAttachment
import com.netease.nim.uikit.business.session.extension.CustomAttachmentType
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Push text of the app's own message cards; null leaves the SDK's default text (plain messages).
 */
class PushContentProvider : CustomPushContentProvider {

    override fun getPushContent(message: IMMessage): String? {
        // Messages without a CustomAttachment, such as text or images, get null here.
        val attachment = message.attachment as? CustomAttachment ?: return null
        // Custom types not listed below also fall to null.
        return when (attachment.type) {
            CustomAttachmentType.RedPacket -> "[红包]"
            CustomAttachmentType.OpenedRedPacket -> "[红包已领取]"
            CustomAttachmentType.Topic -> "[话题]"
            CustomAttachmentType.InviteTeam -> "[群邀请]"
            CustomAttachmentType.Transfer -> "[转账]"
            CustomAttachmentType.ConfirmTransfer -> "[已收款]"
            // Both group-buy card types share one label.
            CustomAttachmentType.Group, CustomAttachmentType.GroupShopping -> "[拼团]"
            CustomAttachmentType.Coupons -> "[优惠券]"
            CustomAttachmentType.Good -> "[商品]"
            CustomAttachmentType.Sticker -> "[贴图]"
            else -> null
        }
    }
}
