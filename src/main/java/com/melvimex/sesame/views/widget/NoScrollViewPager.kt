/*
 * Blocks swipe paging by refusing every touch at the pager level, while setCurrentItem still
 * works.
 */
package com.melvimex.sesame.views.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that pages only through setCurrentItem (the bottom navigation), never by swiping.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * false: the pager never takes over a gesture, so touches reach the page's own views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    /**
     * false: drags that do reach the pager are not consumed, so no page scroll starts.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
