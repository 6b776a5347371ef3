/*
 * Converts any Throwable into a failed Result<Any> instead of letting it propagate.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object BalancePayErrorMapper : Function<Throwable, Result<Any>> {
    override fun apply(it: Throwable) = Result.failure(it)
}
