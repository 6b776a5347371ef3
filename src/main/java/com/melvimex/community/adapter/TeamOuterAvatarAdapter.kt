/*
 * Shows each NIM team as its name plus icon loaded through Glide, with no click handling.
 */
package com.melvimex.community.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.image.GlideApp
import com.melvimex.community.R
import com.netease.nimlib.sdk.team.model.Team

class TeamOuterAvatarAdapter(data: List<Team>) : BaseQuickAdapter<Team, BaseViewHolder>(R.layout.item_team_avatar, data) {

    override fun convert(helper: BaseViewHolder, item: Team) {
        helper.setText(R.id.tv_team_name, item.name)
        GlideApp.with(mContext).load(item.icon).into(helper.getView<ImageView>(R.id.iv_team_avatar))
    }
}
