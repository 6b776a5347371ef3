/*
 * Adapts a list of system notices into rows of title, content and formatted time.
 */
package com.melvimex.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.user.R
import com.melvimex.user.entity.SystemNotice
import com.melvimex.util.date.TimeUtil

/**
 *描述: 系统通知列表适配器
 **/
class SystemNoticeAdapter constructor(data: MutableList<SystemNotice>) : BaseQuickAdapter<SystemNotice, BaseViewHolder>(R.layout.item_system_notice, data) {
    /**
     * Registering ll_content as a child click makes row taps arrive through the adapter's
     * child-click listener rather than the item listener.
     */
    override fun convert(helper: BaseViewHolder, item: SystemNotice) {
        helper.setText(R.id.tv_notice_title, item.nme)
            .setText(R.id.tv_notice_content, item.tip)
            .setText(R.id.tv_time, TimeUtil.getTimeShowString(item.dte, false))
            .addOnClickListener(R.id.ll_content)
    }
}
