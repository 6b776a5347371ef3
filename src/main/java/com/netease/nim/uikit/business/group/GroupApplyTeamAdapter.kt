/*
 * Shows one team avatar per item. Each string is a team id that is looked up through NimUIKit's
 * team provider, and the team's icon is then loaded with GlideHelper.
 */
package com.netease.nim.uikit.business.group

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.comm.image.GlideHelper
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit

class GroupApplyTeamAdapter(data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_group_team_avatar, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val team = NimUIKit.getTeamProvider().getTeamById(item)
        // If no team is found for the id, icon stays null and is passed on as null.
        val icon = team?.icon
        GlideHelper.showTeamAvatar(mContext, helper.getView(R.id.iv_team_avatar), icon)
    }
}
