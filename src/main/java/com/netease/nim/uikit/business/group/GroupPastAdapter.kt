/*
 * Binds past group sales to list rows, writing each GroupSale's cover, title, group price, total
 * count and market price into the row. Both prices get a yuan sign in front, and the market price
 * is shown struck through.
 */
package com.netease.nim.uikit.business.group

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.comm.ext.strikeMid
import com.melvimex.comm.image.GlideHelper
import com.netease.nim.uikit.R

class GroupPastAdapter(data: List<GroupSale>) :
    BaseQuickAdapter<GroupSale, BaseViewHolder>(R.layout.item_group_past, data) {

    override fun convert(helper: BaseViewHolder, item: GroupSale) {
        // The strike-through style is applied on every bind, before the market price text is set
        // below.
        helper.getView<TextView>(R.id.tv_goods_price_market).strikeMid()

        GlideHelper.showPic(mContext, helper.getView(R.id.iv_goods_img), item.cover)
        helper.setText(R.id.tv_goods_name, item.title)
            .setText(R.id.tv_goods_price_group, "¥${item.groupPrice}")
            .setText(R.id.tv_goods_num, "(共${item.total}份)")
            .setText(R.id.tv_goods_price_market, "¥${item.marketPrice}")
    }
}
