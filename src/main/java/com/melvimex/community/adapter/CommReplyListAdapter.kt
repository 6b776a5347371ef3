/*
 * Renders each reply as one line: the author, an optional "回复" target, then the content. Each part
 * is its own clickable span. Name spans report to listener.onUser. The content span and the whole
 * row both report to listener.onReply with the parent comment position, the reply position and the
 * dynamic id.
 */
package com.melvimex.community.adapter

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.community.R
import com.melvimex.community.entity.Reply

class CommReplyListAdapter(
    data: MutableList<Reply>,
    val parentPosition: Int,
    private val dynamicId: Long,
    private val listener: DynamicCommentAdapter.OnCommentEventListener
) :
    BaseQuickAdapter<Reply, BaseViewHolder>(R.layout.item_comm_reply, data) {


    /**
     * Read-only view of the dynamic id, passed with every onReply call so handlers know which
     * dynamic the reply belongs to.
     */
    val id: Long
        get() {
            return dynamicId
        }

    override fun convert(helper: BaseViewHolder, item: Reply) {
        val builder = SpannableStringBuilder()
        builder.append(setClickableSpan(item.uid, item.name))
        // A commentUid of 0 means there is no reply target, so the line becomes just "author :
        // content".
        if (item.commentUid != 0L) {
            builder.append(" 回复 ").append(setClickableSpan(item.commentUid, item.commentName))
        }
        // The span keeps adapterPosition from bind time, but the row listener reads layoutPosition
        // at click time. The two can differ once the list changes.
        builder.append(" : ").append(setClickableSpanContent(helper.adapterPosition, item))

        val tvReply = helper.getView<TextView>(R.id.tv_reply)
        tvReply.text = builder
        // A transparent highlight hides the default background flash when a span is tapped.
        tvReply.highlightColor = tvReply.resources.getColor(android.R.color.transparent)
        val i = 0xFFCCCCCC.toInt()
        // Without a movement method, the ClickableSpans would never receive taps. The same colour
        // is passed for both arguments.
        tvReply.movementMethod = ReplyMovementMethod(i, i)

        helper.itemView.setOnClickListener { listener.onReply(parentPosition, helper.layoutPosition, id, item) }
    }

    private fun setClickableSpanContent(position: Int, reply: Reply): SpannableString {
        val clickableSpan = SpannableString(reply.content)

        clickableSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener.onReply(parentPosition, position, this@CommReplyListAdapter.id, reply)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = 0xFF686868.toInt()
                ds.isUnderlineText = false
            }
        }, 0, clickableSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return clickableSpan
    }


    private fun setClickableSpan(uid: Long, name: String): SpannableString {
        val clickableSpan = SpannableString(name)

        clickableSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener.onUser(uid, name)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = 0xFF31B495.toInt()
                ds.isUnderlineText = false
            }
        }, 0, clickableSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return clickableSpan
    }
}
