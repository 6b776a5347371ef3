/*
 * Receives a payment flow's outcomes: success, cancel, entered password, failure message, or coded
 * error.
 */
package com.netease.nim.uikit.proxy.redpacket.callback

import com.melvimex.comm.entity.PayParams

interface OnPayCallback {

    fun onSuccess(params: PayParams)

    fun onCancel()

    fun onPwd(pwd: String)

    fun onFailed(msg: String)

    fun onError(code: Int, msg : String)
}
