/*
 * Maps an Either of Errors or a PaymentModel to a Result. Right becomes a success with the model
 * and Left a failure with the Errors, unchanged.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.comm.entity.PaymentModel

import io.reactivex.functions.Function

internal object PayMoneyEitherMapper : Function<Either<Errors, PaymentModel>, Result<PaymentModel>> {
    override fun apply(it: Either<Errors, PaymentModel>): Result<PaymentModel> {
        return when (it) {
            is Either.Right -> Result.success(it.b)
            is Either.Left -> Result.failure(it.a)
        }
    }
}
