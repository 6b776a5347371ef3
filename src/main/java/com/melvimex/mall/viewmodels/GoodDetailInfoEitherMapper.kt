/*
 * Maps an Either of Errors or a list of goods details to a Result.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.comm.entity.GoodDetailBean

import io.reactivex.functions.Function

internal object GoodDetailInfoEitherMapper :
    Function<Either<Errors, ArrayList<GoodDetailBean>>, Result<ArrayList<GoodDetailBean>>> {
    override fun apply(it: Either<Errors, ArrayList<GoodDetailBean>>): Result<ArrayList<GoodDetailBean>> {
        // Right yields a success holding the ArrayList as received, and Left yields a failure
        // carrying the Errors value.
        return when (it) {
            is Either.Right -> Result.success(it.b)
            is Either.Left -> Result.failure(it.a)
        }
    }
}
