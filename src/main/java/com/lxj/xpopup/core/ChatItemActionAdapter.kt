/*
 * Binds each ChatItemAction into an item_chat_view row, showing its name with its icon drawn above
 * the text.
 */
package com.lxj.xpopup.core

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.uikit.R

class ChatItemActionAdapter(data: List<ChatItemAction>) : BaseQuickAdapter<ChatItemAction, BaseViewHolder>(R.layout.item_chat_view, data) {

    override fun convert(helper: BaseViewHolder, item: ChatItemAction) {
        helper.setText(R.id.tv_action, item.name)
        val action = helper.getView<TextView>(R.id.tv_action)
        val drawable = mContext.resources.getDrawable(item.iconRes)
        // setCompoundDrawables draws the drawable using the bounds already set on it, so they must
        // be given here or the icon has no size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        action.setCompoundDrawables(null, drawable, null, null)
    }
}
