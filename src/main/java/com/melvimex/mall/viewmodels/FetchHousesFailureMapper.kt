/*
 * Converts a Throwable into a failed Result<List<HouseBean>>, so errors reach the same consumer as
 * data.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.mall.entity.HouseBean

import io.reactivex.functions.Function

internal object FetchHousesFailureMapper : Function<Throwable, Result<List<HouseBean>>> {
    override fun apply(it: Throwable): Result<List<HouseBean>> {
        return Result.failure(it)
    }
}
