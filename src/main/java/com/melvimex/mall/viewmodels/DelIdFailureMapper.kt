/*
 * Wraps any Throwable, unchanged, in a failed Result typed as Any.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

internal object DelIdFailureMapper : Function<Throwable, Result<Any>> {
    override fun apply(it: Throwable): Result<Any> {
        return Result.failure(it)
    }
}
