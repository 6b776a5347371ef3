/*
 * An app bar that inflates a shared toolbar layout into itself and shows the title in its own
 * TextView instead of the Toolbar title. Construction reads elevation, title and icon attributes
 * and applies them; the setters later change the title, show a tip image, or swap the navigation
 * icon and its click handling.
 */
package com.melvimex.base.view.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

import com.melvimex.base.R
import com.google.android.material.appbar.AppBarLayout

/**
 * 类名称：CenterTitleAppbar
 * 类描述: 自定义可配置Appbar
 */

class CenterTitleAppbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.appBarLayoutStyle
) : AppBarLayout(context, attrs, defStyleAttr) {

    /**
     * With this view as root, inflate attaches the layout and returns this view, so the lookups
     * below search inside it.
     */
    private val mToolbarLayout: View = inflate(context, R.layout.layout_comm_toolbar, this)
    private var mTitle: String = ""
    private var mIcon: Int = 0
    private var mElevation: Float = 0f // 阴影
    val mTitleTv: TextView = mToolbarLayout.findViewById(R.id.tv_title)
    val mToolbar: Toolbar = mToolbarLayout.findViewById(R.id.toolbar)
    val mTipIv: ImageView = mToolbarLayout.findViewById(R.id.iv_tip)


    init {
        this.orientation = VERTICAL
        this.context.obtainStyledAttributes(attrs, R.styleable.CenterTitleAppbar, defStyleAttr, 0)
            .apply {
                mElevation = this.getDimension(R.styleable.CenterTitleAppbar_appbar_elevation, 0f)
                // A missing attribute keeps the empty title.
                mTitle = this.getString(R.styleable.CenterTitleAppbar_appbar_title) ?: mTitle
                // Falls back to the back-arrow drawable when no icon is given.
                mIcon = this.getResourceId(
                    R.styleable.CenterTitleAppbar_appbar_icon,
                    R.drawable.ic_comm_back
                )
            }.recycle()
        elevation = mElevation
        // With zero elevation the state list animator is removed so it cannot restore a shadow.
        if (mElevation == 0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateListAnimator = null
        }

        mToolbar.navigationIcon = this.context.resources.getDrawable(mIcon)
        // Cleared so only the centred TextView shows a title.
        mToolbar.title = ""
        mTitleTv.text = mTitle
    }

    fun setTitle(@StringRes titleRes: Int) {
        val title = context.getString(titleRes)
        setTitle(title)
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        mTitleTv.text = title
    }

    fun setTipIcon(@DrawableRes iconRes: Int) {
        mTipIv.visibility = VISIBLE
        mTipIv.setImageResource(iconRes)
    }

    /**
     * One listener handles taps on both the navigation icon and the title.
     */
    fun addCloseEvent(@DrawableRes iconRes: Int, onClick: OnClickListener) {
        mToolbar.setNavigationIcon(iconRes)
        mToolbar.setNavigationOnClickListener(onClick)
        mTitleTv.setOnClickListener(onClick)
    }

}
