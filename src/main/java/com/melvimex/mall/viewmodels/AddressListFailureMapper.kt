/*
 * Wraps any Throwable from an address-list stream as a failed Result, in the Function shape that
 * RxJava's onErrorReturn accepts.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.mall.entity.AddressListBean

import io.reactivex.functions.Function

internal object AddressListFailureMapper: Function<Throwable, Result<ArrayList<AddressListBean>>>{
    override fun apply(it: Throwable): Result<ArrayList<AddressListBean>> {
        return Result.failure(it)
    }
}
