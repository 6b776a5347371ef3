/*
 * Turns an Arrow Either into a Result: a Right value becomes a success, and a Left Errors value
 * becomes a failure.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object AddMarketMapper : Function<Either<Errors, Any>, Result<Any>> {
    override fun apply(either: Either<Errors, Any>): Result<Any> = when (either) {
        is Either.Right -> Result.success(either.b)
        is Either.Left -> Result.failure(either.a)
    }

}
