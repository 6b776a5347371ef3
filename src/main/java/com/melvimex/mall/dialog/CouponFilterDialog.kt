/*
 * Shows a partial-shadow popup listing coupon types. Tapping an item's child view reports the
 * index and bean to onSelect, marks only that bean as selected, refreshes the list and closes the
 * popup.
 */
package com.melvimex.mall.dialog

import android.content.Context
import com.melvimex.mall.R
import com.melvimex.mall.adapter.CouponFilterAdapter
import com.melvimex.mall.entity.CouponsTypeBean
import com.lxj.xpopup.impl.PartShadowPopupView
import kotlinx.android.synthetic.main.dialog_filter_counpon_type.view.*

class CouponFilterDialog(context: Context, private val types: List<CouponsTypeBean.ListBean>, private val mCurrentType: CouponsTypeBean.ListBean, val onSelect: (index:Int, bean: CouponsTypeBean.ListBean) -> Unit): PartShadowPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_filter_counpon_type
    }

    override fun onCreate() {
        super.onCreate()

        if (types.isEmpty()) {
            return
        }

        val adapter = CouponFilterAdapter(types)
        recyclerView.adapter = adapter

        adapter.setOnItemChildClickListener { _, _, i ->
            onSelect(i, types[i])
            // onSelect runs before the flags change, so it still sees the previous selection.
            // Afterwards every bean is cleared and only types[i] is set.
            types.forEach { it.selected = false }
            types[i].selected = true
            adapter.notifyDataSetChanged()
            dismiss()
        }
    }
}
