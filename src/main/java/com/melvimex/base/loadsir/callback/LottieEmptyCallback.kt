/*
 * Inherits the default hook, so a tap goes on to the reload listener.
 */
package com.melvimex.base.loadsir.callback

import com.melvimex.base.R

/**
 * Nothing to show (animated-style page): tap to load again.
 */
class LottieEmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_load_lottie_empty
}
