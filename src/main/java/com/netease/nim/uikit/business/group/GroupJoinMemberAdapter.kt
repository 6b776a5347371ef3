/*
 * Shows joined members' avatars as square images sized so that nine fit across the screen. The
 * size is computed once, when the adapter is built, and the same LayoutParams object is applied to
 * every row before its avatar loads.
 */
package com.netease.nim.uikit.business.group

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.comm.image.GlideHelper
import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.util.sys.ScreenUtil

class GroupJoinMemberAdapter(data: List<JoinMember>) :
    BaseQuickAdapter<JoinMember, BaseViewHolder>(R.layout.item_group_team_avatar_rect, data) {

    private val avatarParameter: LinearLayout.LayoutParams

    init {
        val width = ScreenUtil.screenWidth
        val px2 = ScreenUtil.dip2px(2f)
        val px12 = ScreenUtil.dip2px(12f)
        // nine avatars per row inside the 12dp side paddings
        val avatarWidth = (width - px12 * 2) / 9 - px2

        // If dip2px returns 36 for 12dp and 6 for 2dp on a 1080 px screen, avatarWidth is (1080 -
        // 72) / 9 - 6 = 106 px, with integer division dropping any remainder.
        avatarParameter = LinearLayout.LayoutParams(avatarWidth, avatarWidth)
        avatarParameter.setMargins(px2, px2, px2, px2)
    }

    override fun convert(helper: BaseViewHolder, item: JoinMember) {
        helper.getView<ImageView>(R.id.iv_join_avatar).layoutParams = avatarParameter
        GlideHelper.showUserAvatar(mContext, helper.getView(R.id.iv_join_avatar), item.avatar)
    }
}
