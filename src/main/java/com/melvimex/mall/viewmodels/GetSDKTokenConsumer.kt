/*
 * Splits a kotlin.Result holding a token string: a success passes the string to onSuccess, and a
 * failure passes its exception to onFailed.
 */
package com.melvimex.mall.viewmodels

import io.reactivex.functions.Consumer

import kotlin.Result

class GetSDKTokenConsumer(val onSuccess: (String) -> Unit, val onFailed: (Throwable) -> Unit) : Consumer<Result<String>> {
    override fun accept(result: Result<String>) {
        if (result.isSuccess) {
            onSuccess(result.getOrThrow())
        } else {
            onFailed(result.exceptionOrNull()!!)
        }
    }
}
