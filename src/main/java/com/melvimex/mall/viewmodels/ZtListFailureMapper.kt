/*
 * Wraps an upstream Throwable in a failed Result typed for an ArrayList of ZtItemBean, so the
 * stream emits the error as a value.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.mall.entity.ZtItemBean

import io.reactivex.functions.Function

import java.util.ArrayList

object ZtListFailureMapper : Function<Throwable, Result<ArrayList<ZtItemBean>>> {
    override fun apply(t: Throwable): Result<ArrayList<ZtItemBean>> {
        return Result.failure(t)
    }
}
