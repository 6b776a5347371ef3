/*
 * Lists houses with their device names and an incoming switch. The switch state comes from psh,
 * and its changes go to onCheckChanged.
 */
package com.melvimex.mall.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.mall.R
import com.melvimex.mall.entity.HouseWithDevices
import com.kyleduo.switchbutton.SwitchButton

class IncomingSetupAdapter(data: MutableList<HouseWithDevices>, val onCheckChanged: (HouseWithDevices, Boolean) -> Unit) : BaseQuickAdapter<HouseWithDevices, BaseViewHolder>(R.layout.item_incoming_setup, data) {
    override fun convert(helper: BaseViewHolder, item: HouseWithDevices) {
        helper.setText(R.id.tv_address, "${item.house?.adr}${item.house?.dor}")
        helper.getView<RecyclerView>(R.id.rv_device).adapter = HouseDeviceNameAdapter(item.devices)
        helper.getView<SwitchButton>(R.id.switch_incoming).apply {
            // The listener is cleared before isChecked is set, so restoring a recycled row's state
            // doesn't report a change for it. house must be non-null or !! throws.
            setOnCheckedChangeListener(null)
            isChecked = item.house!!.psh == 1
            setOnCheckedChangeListener { _, isChecked ->
                onCheckChanged(item, isChecked)
            }
        }
    }
}
