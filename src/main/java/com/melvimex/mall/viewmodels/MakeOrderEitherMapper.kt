/*
 * Maps an Either of Errors or an OrderResult to a Result. Right becomes a success holding the
 * order result, and Left becomes a failure with the Errors.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.mall.entity.OrderResult

import io.reactivex.functions.Function

internal object MakeOrderEitherMapper : Function<Either<Errors, OrderResult>, Result<OrderResult>> {
    override fun apply(it: Either<Errors, OrderResult>): Result<OrderResult> {
        return when (it) {
            is Either.Right -> Result.success(it.b)
            is Either.Left -> Result.failure(it.a)
        }
    }
}
