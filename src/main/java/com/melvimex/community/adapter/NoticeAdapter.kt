/*
 * Binds notice rows and styles the row at layout position 0 apart from the rest.
 */
package com.melvimex.community.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.comm.entity.Notice
import com.melvimex.community.R

class NoticeAdapter(data: MutableList<Notice>) : BaseQuickAdapter<Notice, BaseViewHolder>(R.layout.item_notice_list, data) {

    override fun convert(helper: BaseViewHolder, item: Notice) {
        helper.setText(R.id.tv_notice_content,item.cmt)
                .setText(R.id.tv_notice_title,item.nme)
                .setText(R.id.tv_notice_duration,item.dts+"至"+item.dte)
                .setTextColor(R.id.tv_notice_content,mContext.resources.getColor(if (helper.layoutPosition==0)R.color.textColorTitle else R.color.textColorGray))
                .setGone(R.id.iv_tip,helper.layoutPosition==0)
                .setBackgroundColor(R.id.ll_item,mContext.resources.getColor(if (helper.layoutPosition==0)R.color.white else R.color.color_line))
    }
}
