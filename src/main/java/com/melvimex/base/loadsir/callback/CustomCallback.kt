/*
 * A neutral page whose reload hook always answers true, so a tap never reaches the reload
 * listener.
 */
package com.melvimex.base.loadsir.callback

import android.content.Context
import android.view.View
import com.melvimex.base.R

/**
 * A plain placeholder page; taps are ignored.
 */
class CustomCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_load_custom

    override fun onReloadEvent(context: Context, view: View): Boolean = true
}
