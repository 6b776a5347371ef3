/*
 * No hook override, so a tap triggers the reload listener.
 */
package com.melvimex.base.loadsir.callback

import com.melvimex.base.R

/**
 * The request timed out: tap to try again.
 */
class TimeoutCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_load_timeout
}
