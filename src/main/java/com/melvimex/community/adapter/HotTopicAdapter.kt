/*
 * Binds a hot-topic card with cover, title and introduction, and labels the join text by whether
 * the current user already belongs to the topic's NIM team. Taps on the join icon and the card are
 * left to the adapter's child-click listener.
 */
package com.melvimex.community.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.image.GlideApp
import com.melvimex.community.R
import com.melvimex.community.entity.HotTopic
import com.netease.nim.uikit.api.NimUIKit

class HotTopicAdapter(data: MutableList<HotTopic>) : BaseQuickAdapter<HotTopic, BaseViewHolder>(R.layout.item_hot_topic, data) {
    override fun convert(helper: BaseViewHolder, item: HotTopic) {
        GlideApp.with(mContext).load(item.cover).into(helper.getView<ImageView>(R.id.iv_cover))

        // Teams are looked up by the numeric tid turned into a string. A missing team counts as
        // not joined.
        val team = NimUIKit.getTeamProvider().getTeamById(item.tid.toString())
        val isMyTeam = team?.isMyTeam ?: false
        helper.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_content, item.introduce)
                .setText(R.id.tv_join, if (isMyTeam) "已加入" else "+ 加入")
                .addOnClickListener(R.id.iv_join)
                .addOnClickListener(R.id.cardView)
    }
}
