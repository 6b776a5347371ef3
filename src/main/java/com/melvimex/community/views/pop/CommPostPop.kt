/*
 * Shows a centered popup with two image buttons; tapping either runs the matching constructor
 * callback, onGroup or onDynamic, and then closes the popup.
 */
package com.melvimex.community.views.pop

import android.content.Context
import android.widget.ImageView
import com.melvimex.community.R
import com.lxj.xpopup.core.CenterPopupView

class CommPostPop(context: Context, val onGroup: () -> Unit, val onDynamic: () -> Unit) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_layout_comm_post
    }

    override fun onCreate() {
        findViewById<ImageView>(R.id.iv_post_group).apply {
            setOnClickListener {
                onGroup()
                // The callback runs before dismiss, so it fires even though the popup closes
                // straight after.
                dismiss()
            }
        }

        findViewById<ImageView>(R.id.iv_post_dynamic).apply {
            setOnClickListener {
                onDynamic()
                dismiss()
            }
        }
    }
}
