/*
 * Converts any Throwable into a failed Result<MallParamBean>, in the Function shape RxJava's
 * onErrorReturn takes.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.mall.entity.MallParamBean

import io.reactivex.functions.Function

internal object ParamFailureMapper: Function<Throwable, Result<MallParamBean>> {
    override fun apply(it: Throwable): Result<MallParamBean> {
        return Result.failure(it)
    }
}
