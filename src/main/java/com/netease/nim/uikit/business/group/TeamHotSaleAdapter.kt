/*
 * List adapter that binds each GroupSale to item_hot_sale, loading its cover through GlideHelper
 * into iv_cover and writing its title into tv_title; convert runs once per bound row.
 */
package com.netease.nim.uikit.business.group

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.comm.image.GlideHelper
import com.netease.nim.uikit.R

class TeamHotSaleAdapter(
    data: List<GroupSale>
) : BaseQuickAdapter<GroupSale, BaseViewHolder>(R.layout.item_hot_sale, data) {

    override fun convert(helper: BaseViewHolder, item: GroupSale) {
        GlideHelper.showUri(mContext, helper.getView(R.id.iv_cover), item.cover)
        helper.setText(R.id.tv_title, item.title)
    }
}
