package com.melvimex.util.display

import android.content.Context

object DisplayUtil {

    /** [dp] density-independent pixels in pixels, rounded. */
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Width of the screen in pixels. */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
