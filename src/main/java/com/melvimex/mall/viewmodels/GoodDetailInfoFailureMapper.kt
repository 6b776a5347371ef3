/*
 * Wraps any Throwable as a failed Result<ArrayList<GoodDetailBean>>, in the Function shape
 * RxJava's onErrorReturn accepts.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.comm.entity.GoodDetailBean

import io.reactivex.functions.Function

internal object GoodDetailInfoFailureMapper: Function<Throwable, Result<ArrayList<GoodDetailBean>>>{
    override fun apply(it: Throwable): Result<ArrayList<GoodDetailBean>> {
        return Result.failure(it)
    }
}
