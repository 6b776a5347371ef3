/*
 * Maps an Either of Errors or an untyped payload to Result<Any>. Right becomes a success with the
 * payload as is, and Left becomes a failure.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result

import io.reactivex.functions.Function

internal object DeleteHouseEitherMapper : Function<Either<Errors, Any>, Result<Any>> {
    override fun apply(it: Either<Errors, Any>): Result<Any> {
        return when (it) {
            is Either.Right -> Result.success(it.b)
            is Either.Left -> Result.failure(it.a)
        }
    }
}
