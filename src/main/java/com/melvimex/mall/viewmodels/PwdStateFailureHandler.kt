/*
 * Ignores the Throwable it receives and calls onFailed; the error itself is not passed on.
 */
package com.melvimex.mall.viewmodels

import io.reactivex.functions.Function

internal class PwdStateFailureHandler(
    private val onFailed: () -> Unit
) : Function<Throwable, Unit> {
    override fun apply(result: Throwable) {
        onFailed()
    }
}
