/*
 * Binds each house row: the address, the expiry date coloured by a TimeUtils date check, a
 * review-state label and a nested device list. The device list's main, cancel and secondary
 * callbacks are passed on with the owning house attached. Taps on R.id.del go through the
 * adapter's child-click listener.
 */
package com.melvimex.mall.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.mall.R
import com.melvimex.mall.entity.HouseDevice
import com.melvimex.mall.entity.HouseWithDevices
import com.melvimex.mall.utils.TimeUtils

class HouseWithDeviceAdapter(data: MutableList<HouseWithDevices>,
                             val onSetMain: (HouseWithDevices, HouseDevice) -> Unit,
                             val onCancel: (HouseWithDevices, HouseDevice) -> Unit,
                             val onSetSecond: (HouseWithDevices, HouseDevice) -> Unit)
    : BaseQuickAdapter<HouseWithDevices, BaseViewHolder>(R.layout.item_house_with_device, data) {

    override fun convert(helper: BaseViewHolder, item: HouseWithDevices) {
        // A null house counts as not default, and setGone shows the device list only when def is
        // 1, hiding it as GONE otherwise.
        val isDef = item.house?.def == 1
        // Each part is a nullable String joined with plus, so a missing house or field shows up as
        // the text null in the address.
        helper.setText(R.id.tv_address, item.house?.adr + item.house?.xqt + item.house?.dor)
                .setText(R.id.endDate, "有效期至：${item.house?.end}")
                .setGone(R.id.rv_device, isDef)
                .addOnClickListener(R.id.del)

        if (TimeUtils.compareDate(item.house?.end, TimeUtils.FORMAT1)) {
            helper.setTextColor(R.id.endDate, Color.parseColor("#666666"))
        } else {
            helper.setTextColor(R.id.endDate, Color.parseColor("#E91E63"))
        }


        // A new device adapter is made on every bind. Its lambdas capture this row's item, so each
        // callback gets the house as well as the device. house must be non-null here or !! throws.
        helper.getView<RecyclerView>(R.id.rv_device)
                .adapter = HouseDeviceAdapter(item.devices, { onSetMain(item, it) }, { onCancel(item, it) }, { onSetSecond(item, it) }, item.house!!.adr.equals("常发广场"))
        val ste = item.house?.ste
        // When ste is 2 or 0, the status label shows and the delete icon is hidden with INVISIBLE,
        // which keeps its space. Any other value, null included, does the reverse. Every branch
        // sets both views because rows are recycled.
        if (ste == 2) {
            helper.getView<TextView>(R.id.dotype).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.del).visibility = View.INVISIBLE
            helper.setText(R.id.dotype, "重新审核")
            helper.setBackgroundRes(R.id.dotype, R.drawable.orange_liner_shape)
            helper.setTextColor(R.id.dotype, helper.itemView.context.resources.getColor(R.color.orange_color))
            helper.setTextColor(R.id.tv_address, helper.itemView.context.resources.getColor(R.color.text_999999))
        } else if (ste == 0) {
            helper.getView<TextView>(R.id.dotype).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.del).visibility = View.INVISIBLE
            helper.setText(R.id.dotype, "审核中")
            helper.setBackgroundRes(R.id.dotype, R.color.white)
            helper.setTextColor(R.id.dotype, helper.itemView.context.resources.getColor(R.color.text_999999))
            helper.setTextColor(R.id.tv_address, helper.itemView.context.resources.getColor(R.color.text_999999))
        } else {
            helper.getView<TextView>(R.id.dotype).visibility = View.INVISIBLE
            helper.getView<ImageView>(R.id.del).visibility = View.VISIBLE
            helper.setTextColor(R.id.tv_address, helper.itemView.context.resources.getColor(R.color.textColorTitle))
        }
        // A null def is not 0, so the default marker shows even though isDef was false and the
        // device list is hidden.
        if (item.house?.def == 0) {
            helper.getView<ImageView>(R.id.isdef).visibility = View.INVISIBLE
        } else {
            helper.getView<ImageView>(R.id.isdef).visibility = View.VISIBLE
        }
    }
}
