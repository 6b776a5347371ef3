/*
 * Binds each team to a row with its name, icon and a check mark picked from its state, and toggles
 * that state on tap before asking the list to redraw just that row.
 */
package com.melvimex.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.image.GlideApp
import com.melvimex.community.R
import com.melvimex.community.entity.IMTeam

class TeamSelectorAdapter(data: MutableList<IMTeam>) : BaseQuickAdapter<IMTeam, BaseViewHolder>(R.layout.item_team_choice_list, data){

    override fun convert(helper: BaseViewHolder, item: IMTeam) {
        helper.itemView.setOnClickListener {
            // Tapping flips only between 0 and 1, so a team in state 2 or any other value ignores
            // the tap.
            when (item.state) {
                0 -> item.state = 1
                1 -> item.state = 0
            }
            notifyItemChanged(helper.adapterPosition)
        }
        helper.setText(R.id.tv_team_name, item.team.name)
                .setImageResource(R.id.iv_check, when (item.state) {
                    1 -> R.drawable.ic_check_circle_orange_24dp
                    2 -> R.drawable.ic_check_circle_gray_24dp
                    else -> 0
                })

        GlideApp.with(mContext)
                .load(item.team.icon)
                .into(helper.getView<ImageView>(R.id.iv_team_avatar))

    }
}
