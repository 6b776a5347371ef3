/*
 * Turns a Throwable from an RxJava stream into a failed PaymentModel Result, so errors travel as
 * values.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.comm.entity.PaymentModel

import io.reactivex.functions.Function

object PayMoneyFailureMapper : Function<Throwable, Result<PaymentModel>> {
    override fun apply(t: Throwable): Result<PaymentModel> {
        return Result.failure(t)
    }
}
