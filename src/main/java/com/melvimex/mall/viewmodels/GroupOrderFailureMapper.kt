/*
 * Wraps any Throwable as a failed Result<Long> for the group-order stream.
 */
package com.melvimex.mall.viewmodels

import io.reactivex.functions.Function

internal object GroupOrderFailureMapper : Function<Throwable, Result<Long>> {
    override fun apply(it: Throwable): Result<Long> {
        return Result.failure(it)
    }
}
