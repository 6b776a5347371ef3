/*
 * Drives a mixed search list of category headers, users, teams and "more" rows. The view type
 * comes from each item's itemType. User and team rows bind a name and avatar and pass the tapped
 * item to onUser or onTeam. A more row calls onMore with its isTeam flag.
 */
package com.melvimex.community.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melvimex.comm.image.GlideHelper
import com.melvimex.community.R
import com.melvimex.community.entity.SearchCategory
import com.melvimex.community.entity.SearchMore
import com.melvimex.community.entity.SimpleTeam
import com.melvimex.community.entity.SimpleUser

class CommunitySearchUserAndTeamAdapter(
    data: MutableList<MultiItemEntity>,
    val onUser: (user: SimpleUser) -> Unit,
    val onTeam: (team: SimpleTeam) -> Unit,
    val onMore: (isTeam: Boolean) -> Unit
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {


    /**
     * These codes must match each entity's itemType: 0 is a header, 1 a user, 2 a team and 3 a
     * more row.
     */
    init {
        addItemType(0, R.layout.community_item_search_title)
        addItemType(1, R.layout.community_item_search_user)
        addItemType(2, R.layout.community_item_search_team)
        addItemType(3, R.layout.community_item_search_more)

    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Each cast assumes a type code comes only from its matching class, and a mismatch throws
        // ClassCastException. An unregistered code binds nothing.
        when (item.itemType) {
            0 -> {
                item as SearchCategory

                holder.setText(R.id.tv_category, item.category)
            }

            1 -> {
                item as SimpleUser

                holder.setText(R.id.tv_name, item.nickname)
                GlideHelper.showUserAvatar(mContext, holder.getView(R.id.iv_avatar), item.avatar)

                holder.itemView.setOnClickListener { onUser(item) }
            }
            2 -> {
                item as SimpleTeam
                holder.setText(R.id.tv_name, item.name)
                GlideHelper.showTeamAvatar(mContext, holder.getView(R.id.iv_avatar), item.avatar)
                holder.itemView.setOnClickListener { onTeam(item) }
            }
            // The more row binds no text, only the click that reports whether it expands teams or
            // users.
            3 -> {
                holder.itemView.setOnClickListener { onMore((item as SearchMore).isTeam) }
            }
        }
    }
}
