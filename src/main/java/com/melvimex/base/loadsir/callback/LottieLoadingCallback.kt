/*
 * A loading page that swallows taps: the reload hook returns true, so the reload listener is never
 * called from it.
 */
package com.melvimex.base.loadsir.callback

import android.content.Context
import android.view.View
import com.melvimex.base.R

/**
 * Loading in progress (animated-style page); taps are ignored.
 */
class LottieLoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_load_lottie_loading

    override fun onReloadEvent(context: Context, view: View): Boolean = true
}
