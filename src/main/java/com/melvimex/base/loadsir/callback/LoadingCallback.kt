/*
 * Answers true from the reload hook, so taps during loading cannot start a second load.
 */
package com.melvimex.base.loadsir.callback

import android.content.Context
import android.view.View
import com.melvimex.base.R

/**
 * Loading in progress; taps are ignored.
 */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_load_loading

    override fun onReloadEvent(context: Context, view: View): Boolean = true
}
