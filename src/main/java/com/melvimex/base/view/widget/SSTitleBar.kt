package com.melvimex.base.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.melvimex.base.R

/**
 * 类描述：统一样式标题栏
 */
class SSTitleBar(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    init {
        // The inflated layout is attached to this view as its root.
        inflate(context, R.layout.layout_comm_toolbar, this)
    }
}
