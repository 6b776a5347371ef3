package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

/**
 * The input type is Any, so every emitted value maps to success.
 */
object SetupInComingSuccessMapper : Function<Any, Result<Any>> {
    override fun apply(t: Any): Result<Any> {
        // Only success matters here; the emitted value is replaced by a placeholder.
        return Result.success(Any())
    }
}
