/*
 * Lists pictures by address: each item string goes straight to GlideHelper.showPic for the row's
 * image view, and nothing else is bound.
 */
package com.netease.nim.uikit.business.group

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.comm.image.GlideHelper
import com.netease.nim.uikit.R

class GroupIntroPicAdapter(data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_group_intro_pic, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        GlideHelper.showPic(mContext, helper.getView(R.id.iv_pic), item)
    }
}
