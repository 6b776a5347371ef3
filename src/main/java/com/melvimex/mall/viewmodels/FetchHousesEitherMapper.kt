/*
 * Maps an Either of Errors or a list of houses to a Result, with the Right list wrapped as a
 * success.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.mall.entity.HouseBean

import io.reactivex.functions.Function

internal object FetchHousesEitherMapper : Function<Either<Errors, List<HouseBean>>, Result<List<HouseBean>>> {
    override fun apply(it: Either<Errors, List<HouseBean>>): Result<List<HouseBean>> {
        // An empty Right list is still a success; only a Left produces a failure.
        return when (it) {
            is Either.Right -> Result.success(it.b)
            is Either.Left -> Result.failure(it.a)
        }
    }
}
