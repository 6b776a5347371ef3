/*
 * Listener that receives a transfer's handling state as one integer code.
 */
package com.netease.nim.uikit.proxy.redpacket.callback

interface TransferCallback {

    fun onHandle(state: Int)
}
