/*
 * Maps an Either of Errors or chart data to a Result. The Right value becomes a success and the
 * Left Errors a failure, with no other change.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.mall.entity.AllChartDate

import io.reactivex.functions.Function

internal object ChartListEitherMapper : Function<Either<Errors, AllChartDate>, Result<AllChartDate>> {
    override fun apply(it: Either<Errors, AllChartDate>): Result<AllChartDate> {
        return when (it) {
            is Either.Right -> Result.success(it.b)
            is Either.Left -> Result.failure(it.a)
        }
    }
}
