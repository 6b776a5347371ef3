/*
 * The default hook is left in place, so tapping runs the reload listener.
 */
package com.melvimex.base.loadsir.callback

import com.melvimex.base.R

/**
 * Loading failed: tap to try again.
 */
class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_load_error
}
