package com.melvimex.base.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.melvimex.base.R

/**
 * 类描述：统一样式标题栏
 */
class SSTitleBar(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    init {
        // No root is passed, so the inflated layout is not attached.
        inflate(context, R.layout.layout_comm_toolbar, null)
    }
}
