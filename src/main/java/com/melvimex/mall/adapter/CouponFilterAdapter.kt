/*
 * Shows coupon categories as text chips whose highlight follows each item's selected flag.
 */
package com.melvimex.mall.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.mall.R
import com.melvimex.mall.entity.CouponsTypeBean

class CouponFilterAdapter(types:List<CouponsTypeBean.ListBean>) : BaseQuickAdapter<CouponsTypeBean.ListBean, BaseViewHolder>(R.layout.item_coupon_filter,types) {
    override fun convert(helper: BaseViewHolder, item: CouponsTypeBean.ListBean) {
        // addOnClickListener sends taps to the adapter's child-click listener, which the owner
        // sets up.
        helper.setText(R.id.tv_category,item.nme)
            .addOnClickListener(R.id.tv_category)
        // Selection is set on every bind, so a recycled view never keeps another item's highlight.
        helper.getView<TextView>(R.id.tv_category).isSelected = item.selected
    }
}
