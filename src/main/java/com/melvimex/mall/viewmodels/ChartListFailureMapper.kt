/*
 * Turns a Throwable into a failed chart-data Result, in the Function shape that RxJava's
 * onErrorReturn takes.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.mall.entity.AllChartDate

import io.reactivex.functions.Function

internal object ChartListFailureMapper : Function<Throwable, Result<AllChartDate>> {
    override fun apply(it: Throwable): Result<AllChartDate> {
        return Result.failure(it)
    }
}
