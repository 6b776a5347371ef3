/*
 * Binds service entries to the same row layout as the paged home adapter, using quick-adapter
 * helpers.
 */
package com.melvimex.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.user.R
import com.melvimex.user.entity.ServiceBean

import java.util.ArrayList

class UserServiceAdapter(data: ArrayList<ServiceBean>) : BaseQuickAdapter<ServiceBean, BaseViewHolder>(
    R.layout.item_user_home_service, data
) {

    /**
     * Holds the same list reference that was handed to the base adapter.
     */
    val serviceData = data

    override fun convert(helper: BaseViewHolder, serviceBean: ServiceBean) {
        // title is passed as a string resource id, which the helper resolves to text.
        helper
            .setText(R.id.tv_mark_name, serviceBean.title)
            .setImageResource(R.id.iv_mark, serviceBean.markIcon)
    }
}
