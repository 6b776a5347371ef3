/*
 * Routes each emitted Result to one of two callbacks: a success calls onSuccess, and a failure
 * passes its error to onFailed.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Consumer

class SetupInComingConsumer(
    private val onSuccess: () -> Unit,
    private val onFailed: (d: Any?) -> Unit
) : Consumer<Result<Any?>?> {
    override fun accept(result: Result<Any?>?) {
        when (result) {
            is Result.Success<*> -> onSuccess()
            is Result.Failure -> onFailed(result.error)
            else -> {
            }
        }
    }

}
