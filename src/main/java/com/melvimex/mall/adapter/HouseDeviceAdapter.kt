/*
 * Lists house devices with a main or secondary role label and buttons to set main, set secondary
 * or cancel. Each button hands the row's HouseDevice to the matching constructor callback. In this
 * library, setGone(id, true) keeps a view visible and false removes it.
 */
package com.melvimex.mall.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.mall.R
import com.melvimex.mall.entity.HouseDevice

/**
 * When specialLock is true, the role label and the ll_lock_setup block are both hidden.
 */
class HouseDeviceAdapter(data: List<HouseDevice>, val onSetMain: (HouseDevice) -> Unit, val onCancel: (HouseDevice) -> Unit, val onSetSecond: (HouseDevice) -> Unit, private val specialLock: Boolean = true) : BaseQuickAdapter<HouseDevice, BaseViewHolder>(R.layout.item_device, data) {

    override fun convert(helper: BaseViewHolder, item: HouseDevice) {
        helper.setText(R.id.tv_device, "设备：" + item.unit)
                .setText(R.id.tv_lock_type, when (item.state) {
                    1 -> "主"
                    2 -> "副"
                    else -> ""
                })
                .setGone(R.id.tv_lock_type, (item.state == 1 || item.state == 2) && !specialLock)
                .setGone(R.id.tv_cancel, item.state == 0)
                .setGone(R.id.tv_set_main, item.state == 2)
                .setGone(R.id.ll_lock_setup, !specialLock)
        // Listeners are reassigned on every bind, so a recycled row always reports its current
        // item.
        helper.getView<View>(R.id.tv_set_main).setOnClickListener { onSetMain(item) }
        helper.getView<View>(R.id.tv_set_second).setOnClickListener { onSetSecond(item) }
        helper.getView<View>(R.id.tv_cancel).setOnClickListener { onCancel(item) }
        // This block runs after the chained calls and overrides their button visibility for states
        // 0, 1 and 2. State 0 shows set-main and set-second but hides cancel. State 1 hides all
        // three. State 2 shows only cancel.
        when (item.state) {
            0 -> helper.setGone(R.id.tv_cancel, false)
                    .setGone(R.id.tv_set_main, true)
                    .setGone(R.id.tv_set_second, true)
            1 -> helper.setGone(R.id.tv_cancel, false)
                    .setGone(R.id.tv_set_main, false)
                    .setGone(R.id.tv_set_second, false)
            2 -> helper.setGone(R.id.tv_cancel, true)
                    .setGone(R.id.tv_set_main, false)
                    .setGone(R.id.tv_set_second, false)
        }
    }

}
