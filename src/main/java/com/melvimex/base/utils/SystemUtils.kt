/*
 * Small view and system helpers with no shared state.
 */
package com.melvimex.base.utils

import android.content.Context
import android.widget.LinearLayout
import androidx.core.app.NotificationManagerCompat
import com.google.android.material.tabs.TabLayout

object SystemUtils {

    /**
     * Gives every tab of [tabs] a left margin of [leftDip] dp and a right one of [rightDip] dp,
     * which narrows the indicator under each tab to the tab's text.
     */
    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        // The tab strip is the TabLayout's first child. If it is not a LinearLayout, the call does
        // nothing.
        val strip = tabs.getChildAt(0) as? LinearLayout ?: return
        val density = tabs.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28 px.
        val left = (leftDip * density + 0.5f).toInt()
        val right = (rightDip * density + 0.5f).toInt()
        for (i in 0 until strip.childCount) {
            val child = strip.getChildAt(i)
            child.setPadding(0, 0, 0, 0)
            val params = child.layoutParams as LinearLayout.LayoutParams
            // Zero width with weight 1 shares the strip equally among the tabs. The margins then
            // narrow each tab view, and the indicator follows that view.
            params.width = 0
            params.weight = 1f
            params.leftMargin = left
            params.rightMargin = right
            child.layoutParams = params
            child.invalidate()
        }
    }

    /** Whether the user lets this app post notifications. */
    fun checkPushSwitchStatus(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
