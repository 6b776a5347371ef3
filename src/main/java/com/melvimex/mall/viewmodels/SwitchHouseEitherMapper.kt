/*
 * Converts an Either holding Errors or a value into a Result, where Right becomes a success
 * carrying the value and Left becomes a failure.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object SwitchHouseEitherMapper : Function<Either<Errors, Any>, Result<Any>> {
    override fun apply(either: Either<Errors, Any>): Result<Any> {
        // Either has only the Right and Left cases, so this when needs no else branch.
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
