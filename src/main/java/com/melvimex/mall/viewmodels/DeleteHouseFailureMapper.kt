/*
 * Wraps a Throwable as a failed Result<Any>, without inspecting the error.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

internal object DeleteHouseFailureMapper : Function<Throwable, Result<Any>> {
    override fun apply(it: Throwable): Result<Any> {
        return Result.failure(it)
    }
}
