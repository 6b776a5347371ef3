/*
 * Maps any upstream Throwable to a failed Result, letting subscribers handle errors as ordinary
 * values.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object SwitchHouseFailureMapper : Function<Throwable, Result<Any>> {
    override fun apply(t: Throwable): Result<Any> {
        return Result.failure(t)
    }
}
