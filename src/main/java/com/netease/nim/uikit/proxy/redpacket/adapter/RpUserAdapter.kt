/*
 * Fills one item_rp_user row per RPUser; BaseQuickAdapter calls convert for each row it shows.
 */
package com.netease.nim.uikit.proxy.redpacket.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.utils.getDateTime
import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.ui.imageview.HeadImageView
import com.netease.nim.uikit.proxy.redpacket.entity.RPUser

class RpUserAdapter(data: MutableList<RPUser>) :
    BaseQuickAdapter<RPUser, BaseViewHolder>(R.layout.item_rp_user, data) {


    override fun convert(helper: BaseViewHolder, item: RPUser) {

        helper.setText(R.id.tv_name, item.anm)
            .setText(R.id.tv_money, "${String.format("%.2f", item.fee)}元")
            .setText(R.id.tv_time, (item.dte * 1000).getDateTime())

        // Only red == 1 shows the icon; GONE also frees its space.
        helper.getView<View>(R.id.iv_hot_hand).visibility = if (item.red == 1) View.VISIBLE else View.GONE

        helper.getView<HeadImageView>(R.id.avatar).loadBuddyAvatar(item.aid)
    }
}
