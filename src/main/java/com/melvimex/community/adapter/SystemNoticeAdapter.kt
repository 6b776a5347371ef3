package com.melvimex.community.adapter

import android.view.Gravity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.community.R
import com.melvimex.community.entity.SystemNotice

import q.rorbin.badgeview.QBadgeView

class SystemNoticeAdapter(data: MutableList<SystemNotice>) : BaseQuickAdapter<SystemNotice, BaseViewHolder>(R.layout.item_community_system_notice, data) {
    override fun convert(helper: BaseViewHolder, item: SystemNotice) {
        helper.setText(R.id.tv_notice_title, item.title)
                .setImageResource(R.id.iv_icon, item.icon)
        // A new badge view is bound to the badge target on each bind, centred, with 4 dp padding.
        val badge = QBadgeView(mContext).bindTarget(helper.getView(R.id.badge)).setBadgeGravity(Gravity.CENTER).setBadgePadding(4f, true)
        badge.setBadgeNumber(item.unreadNum)
    }
}
