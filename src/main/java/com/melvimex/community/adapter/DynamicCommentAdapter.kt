/*
 * Binds each comment row with author, content, user-type icon, time and avatar, and fills a nested
 * RecyclerView with that comment's replies. onCreateDefViewHolder sets up the nested list once per
 * holder, and convert gives it a fresh CommReplyListAdapter on every bind. All nested lists share
 * one RecycledViewPool, and every event goes to the single listener passed in.
 */
package com.melvimex.community.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.comm.image.GlideHelper
import com.melvimex.community.R
import com.melvimex.community.entity.DynamicComment
import com.melvimex.community.entity.Reply
import com.melvimex.community.ext.obtainUserTypeRes
import com.netease.nim.uikit.common.util.sys.TimeUtil

class DynamicCommentAdapter(data: MutableList<DynamicComment>, private val listener: OnCommentEventListener) : BaseQuickAdapter<DynamicComment,
        BaseViewHolder>(R.layout.item_community_dynamic_comment, data) {

    /**
     * One pool for every nested reply list, so reply rows recycled from one comment can be reused
     * under another.
     */
    val pool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val recyclerView: RecyclerView? = holder.getView(R.id.recyclerView)
        recyclerView.apply {
            if (this != null) {
                setRecycledViewPool(pool)
                // Expects the layout to already give the nested list a LinearLayoutManager.
                // recycleChildrenOnDetach sends its rows back to the shared pool when the list
                // detaches.
                val manager = layoutManager as LinearLayoutManager
                manager.recycleChildrenOnDetach = true
                manager.isAutoMeasureEnabled = true
                manager.initialPrefetchItemCount = 5
                setItemViewCacheSize(200)
                isNestedScrollingEnabled = false
            }
        }
        return holder
    }

    override fun convert(helper: BaseViewHolder, item: DynamicComment) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_content, item.content)
                .setImageResource(R.id.iv_use_tpe, item.tpe.obtainUserTypeRes())
                .setText(R.id.tv_time, TimeUtil.getTimeShowString(item.timestamp, false))
        GlideHelper.showUserAvatar(mContext, helper.getView(R.id.iv_avatar), item.avatar)

        // The row's adapterPosition and the comment id go to the reply adapter together with the
        // listener, which lines up with onReply's floor and id parameters.
        val adapter = CommReplyListAdapter(item.replies as MutableList<Reply>, helper.adapterPosition, item.id, listener)
        helper.getView<RecyclerView>(R.id.recyclerView).apply {
            setAdapter(adapter)
            itemAnimator = null
        }
        // Avatar taps report the comment author's uid and name rather than anything about a reply.
        helper.getView<View>(R.id.iv_avatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onUser(item.uid, item.name)
            }
        })
        //刷新列表
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    /**
     * Host callbacks: onUser comes from avatar taps here, and onReply is only handed down to each
     * reply adapter.
     */
    interface OnCommentEventListener {
        fun onUser(id: Long, name: String)

        fun onReply(floor: Int, index: Int, id: Long, reply: Reply)
    }
}
