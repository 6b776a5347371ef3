/*
 * Converts any Throwable into a failed Result<OrderResult>, so an error can be emitted as a value.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.mall.entity.OrderResult

import io.reactivex.functions.Function

internal object MakeOrderFailureMapper : Function<Throwable, Result<OrderResult>> {
    override fun apply(it: Throwable): Result<OrderResult> {
        return Result.failure(it)
    }
}
