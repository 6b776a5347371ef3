/*
 * Maps an Either of Errors or a list of VillageBean to a Result of that list, keeping the list as
 * the success value and the Errors as the failure.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.mall.entity.VillageBean

import io.reactivex.functions.Function

object XqListEitherMapper : Function<Either<Errors, List<VillageBean>>, Result<List<VillageBean>>> {
    override fun apply(either: Either<Errors, List<VillageBean>>): Result<List<VillageBean>> {
        // An empty list on the Right side is still returned as a success, not a failure.
        return when (either) {
            is Either.Right -> {
                Result.success(either.b)
            }

            is Either.Left -> {
                Result.failure(either.a)
            }
        }
    }
}
