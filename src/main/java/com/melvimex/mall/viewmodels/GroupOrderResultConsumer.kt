/*
 * Splits a Result<Long> across two callbacks: a present exception goes to onFailed, otherwise the
 * value goes to onSuccess.
 */
package com.melvimex.mall.viewmodels

import io.reactivex.functions.Consumer

internal class GroupOrderResultConsumer(
    private val onSuccess: (Long) -> Unit,
    private val onFailed: (Throwable) -> Unit
): Consumer<Result<Long>> {
    override fun accept(it: Result<Long>) {
        val resultValue = it.getOrNull()
        val resultException = it.exceptionOrNull()
        // The exception is checked first, so a failed Result never reaches onSuccess.
        if (resultException != null) {
            onFailed(resultException)
        } else {
            // The value is read through Number and then converted to Long.
            onSuccess((resultValue as Number).toLong())
        }
    }
}
