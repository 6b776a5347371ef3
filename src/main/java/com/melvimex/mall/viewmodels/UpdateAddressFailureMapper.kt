/*
 * Converts a Throwable raised in the stream into a failed Result, so the error reaches subscribers
 * as a value.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object UpdateAddressFailureMapper : Function<Throwable, Result<Any>> {
    override fun apply(t: Throwable): Result<Any> {
        return Result.failure(t)
    }
}
