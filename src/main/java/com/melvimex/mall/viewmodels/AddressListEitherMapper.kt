/*
 * Turns an Either holding Errors or an address list into a Result, with the shape of an RxJava map
 * function.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.mall.entity.AddressListBean

import io.reactivex.functions.Function

internal object AddressListEitherMapper :
    Function<Either<Errors, ArrayList<AddressListBean>>, Result<ArrayList<AddressListBean>>> {
    override fun apply(it: Either<Errors, ArrayList<AddressListBean>>): Result<ArrayList<AddressListBean>> {
        // Right carries the list and Left the Errors, so the when covers both cases.
        return when (it) {
            is Either.Right -> Result.success(it.b)
            is Either.Left -> Result.failure(it.a)
        }
    }
}
