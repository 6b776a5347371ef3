/*
 * Callback interface with a single no-argument logout hook.
 */
package com.melvimex.sesame.routerservice.listener

interface OnLogoutListener {

    fun logout()
}
