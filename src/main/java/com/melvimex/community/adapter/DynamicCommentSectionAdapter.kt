/*
 * Maps section headers to item_comm_reply and items to item_community_dynamic_comment. Both
 * binders leave the inflated views as they are.
 */
package com.melvimex.community.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.community.R
import com.melvimex.community.entity.DynamicComment

class DynamicCommentSectionAdapter(data: MutableList<DynamicComment>) :
        BaseSectionQuickAdapter<DynamicComment, BaseViewHolder>(R.layout.item_comm_reply, R.layout.item_community_dynamic_comment, data) {

    override fun convertHead(helper: BaseViewHolder?, item: DynamicComment?) {
        //do nothing
    }

    override fun convert(helper: BaseViewHolder?, item: DynamicComment?) {
        //do nothing
    }
}
