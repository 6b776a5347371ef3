/*
 * Reports red-packet opening outcomes as integer type and state codes.
 */
package com.netease.nim.uikit.proxy.redpacket.callback

interface RpOpenCallback {

    fun opened(tpe: Int)

    fun state(state: Int)
}
