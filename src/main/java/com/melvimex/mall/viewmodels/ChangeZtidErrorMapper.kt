/*
 * Wraps any Throwable it receives in a failed Result<Any>, so errors travel on as values.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object ChangeZtidErrorMapper : Function<Throwable, Result<Any>> {
    override fun apply(it: Throwable) = Result.failure(it)
}
