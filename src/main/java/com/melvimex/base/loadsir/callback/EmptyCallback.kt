/*
 * Keeps the default hook, so a tap calls the reload listener.
 */
package com.melvimex.base.loadsir.callback

import com.melvimex.base.R

/**
 * Nothing to show: tap to load again.
 */
class EmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_load_empty
}
