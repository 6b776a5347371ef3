/*
 * Callbacks through which the payment dialog reports each outcome or entered password.
 */
package com.melvimex.comm.widget

import com.melvimex.comm.entity.PayParams

interface OnPayCallback {
    fun onSuccess(params: PayParams)
    fun onCancel()
    fun onPwd(pwd: String)
    fun onFailed(msg: String)
    fun onError(code: Int, msg: String)
}
