/*
 * Shows each HouseDevice's unit text alone in an item_device_name row, with no "设备：" prefix, role
 * label or click handling.
 */
package com.melvimex.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.mall.R
import com.melvimex.mall.entity.HouseDevice

class HouseDeviceNameAdapter(data: List<HouseDevice>) : BaseQuickAdapter<HouseDevice, BaseViewHolder>(R.layout.item_device_name, data) {

    override fun convert(helper: BaseViewHolder, item: HouseDevice) {
        helper.setText(R.id.tv_device, item.unit)
    }

}
