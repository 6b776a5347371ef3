/*
 * Shows one notice row: who acted (avatar, nickname, type icon), what they did, and the post it
 * concerns (content, author, author type icon), with a relative time. Tapping the avatar routes to
 * /community/user/page with the notice's uid.
 */
package com.melvimex.community.adapter

import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.image.GlideApp
import com.melvimex.community.R
import com.melvimex.community.entity.NoticeEntity
import com.netease.nim.uikit.common.util.sys.TimeUtil

class DynamicNoticeAdapter(data: MutableList<NoticeEntity>) : BaseQuickAdapter<NoticeEntity , BaseViewHolder>
    (R.layout.item_dynamic_notice , data) {
    override fun convert(helper: BaseViewHolder, item: NoticeEntity) {
        GlideApp.with(mContext).load(item.user.avatar).into(helper.getView<ImageView>(R.id.iv_avatar))
        helper.getView<View>(R.id.iv_avatar).setOnClickListener {
            ARouter.getInstance()
                .build("/community/user/page")
                .withLong("user_id" , item.uid)
                .navigation()
        }
        // tpe 0 always shows the fixed liked-your-post text; any other tpe shows the notice's own
        // cmt.
        var operate = if(item.tpe == 0) "赞了你的帖子" else item.cmt
        helper.setText(R.id.tv_operate , operate)
            .setText(R.id.tv_content , item.dynamic.cmt)
            .setText(R.id.tv_name , item.user.nickname)
            .setText(R.id.tv_post_name , item.dynamic.username)
            .setImageResource(R.id.iv_post_tpe , when(item.dynamic.userTpe) {
                // Only userTpe 0 gets the normal icon; every other value, including negatives,
                // gets the vip icon.
                0 -> R.mipmap.ic_community_user_tpe_normal
                else -> R.mipmap.ic_coummunity_user_tpe_vip
            })
            .setImageResource(R.id.iv_use_tpe, when(item.user.userTpe) {
                // Same mapping as for the post author, applied to the acting user.
                0 -> R.mipmap.ic_community_user_tpe_normal
                else -> R.mipmap.ic_coummunity_user_tpe_vip
            })
                .setText(R.id.tv_time, TimeUtil.getTimeShowString(item.time * 1000, false))
    }
}
