/*
 * Maps an Either of Errors or a MallParamBean to a Result. The Right bean becomes a success and
 * the Left Errors becomes a failure, unchanged.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.mall.entity.MallParamBean

import io.reactivex.functions.Function

internal object ParamEitherMapper: Function<Either<Errors, MallParamBean>, Result<MallParamBean>> {
    override fun apply(it: Either<Errors, MallParamBean>): Result<MallParamBean> {
        return when (it) {
            is Either.Right -> Result.success(it.b)
            is Either.Left -> Result.failure(it.a)
        }
    }
}
