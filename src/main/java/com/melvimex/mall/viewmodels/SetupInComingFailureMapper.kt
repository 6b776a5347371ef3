/*
 * Wraps an upstream Throwable in a failed Result so the stream carries the error as a value.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object SetupInComingFailureMapper : Function<Throwable, Result<Any>> {
    override fun apply(t: Throwable): Result<Any> {
        return Result.failure(t)
    }
}
