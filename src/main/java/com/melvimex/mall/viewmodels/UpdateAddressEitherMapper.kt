/*
 * Turns an Either result into a Result: the Right payload becomes a success, and the Left Errors
 * becomes a failure carrying that Errors value.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object UpdateAddressEitherMapper : Function<Either<Errors, Any>, Result<Any>> {
    override fun apply(either: Either<Errors, Any>): Result<Any> {
        // Both Either cases are covered, so the when is exhaustive without an else.
        return when (either) {
            is Either.Right -> {
                Result.success(either.b)
            }

            is Either.Left -> {
                Result.failure(either.a)
            }
        }
    }
}
