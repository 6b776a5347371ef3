/*
 * Fills a row for each system message with the sender's name and avatar from the NIM user info
 * provider, a verification line and the message time. Taps on the agree and ignore buttons go to
 * the adapter's child click listener, and the row holding those buttons is shown only for requests
 * still awaiting an answer.
 */
package com.melvimex.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.image.GlideApp
import com.melvimex.community.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nimlib.sdk.friend.model.AddFriendNotify
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus
import com.netease.nimlib.sdk.msg.model.SystemMessage

class UserVerifyAdapter(data: List<SystemMessage>) : BaseQuickAdapter<SystemMessage, BaseViewHolder>(R.layout.item_community_user_verify, data) {
    override fun convert(helper: BaseViewHolder, item: SystemMessage) {
        val userInfo = NimUIKit.getUserInfoProvider().getUserInfo(item.fromAccount)
        val info = item.content
        var addF = true
        var verifyTip = "验证信息：$info"
        val attachObject = item.attachObject
        if (attachObject is AddFriendNotify) {
            // A notice that the other user agreed replaces the verification text and clears addF,
            // so that row offers no buttons.
            if (attachObject.event === AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
                verifyTip = "同意了你的好友请求"
                addF = false
            }
        }
        helper.setText(R.id.tv_name, userInfo.name)
                .setText(R.id.tv_msg, verifyTip)
                .setText(R.id.tv_time, TimeUtil.getTimeShowString(item.time / 1000, false))
                .addOnClickListener(R.id.btn_agree)
                .addOnClickListener(R.id.btn_ignore)
                .setGone(R.id.ll_operate, (item.status == SystemMessageStatus.init) and addF)

        GlideApp.with(mContext)
                .load(userInfo.avatar)
                .placeholder(R.drawable.nim_avatar_default)
                .into(helper.getView<ImageView>(R.id.iv_avatar))
    }
}
