/*
 * Maps an Either of Errors or an ArrayList of ZtItemBean to a Result, passing the Right list
 * through as a success and the Left Errors as a failure.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.mall.entity.ZtItemBean

import io.reactivex.functions.Function

import java.util.ArrayList

object ZtListEitherMapper : Function<Either<Errors, ArrayList<ZtItemBean>>, Result<ArrayList<ZtItemBean>>> {
    override fun apply(either: Either<Errors, ArrayList<ZtItemBean>>): Result<ArrayList<ZtItemBean>> {
        // The result keeps the ArrayList type, and an empty Right list is still treated as a
        // success.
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
