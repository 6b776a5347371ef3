/*
 * A Toolbar that, when created, sets the ic_logo mipmap as its navigation icon and the app_name
 * string as its title.
 */
package com.melvimex.base.view.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar

import com.melvimex.base.R

/**
 * 类描述：统一标题栏
 */
class CommTitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {
    init {
        navigationIcon = context.resources.getDrawable(R.mipmap.ic_logo)
        title = context.getString(R.string.app_name)
    }
}
