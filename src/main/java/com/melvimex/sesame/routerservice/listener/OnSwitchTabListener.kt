/*
 * Callback for switching to a tab by index; MainFragmentWithNoIM implements it.
 */
package com.melvimex.sesame.routerservice.listener

interface OnSwitchTabListener {

    fun onSwitchTab(index: Int)
}
