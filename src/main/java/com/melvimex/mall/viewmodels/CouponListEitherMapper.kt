/*
 * Maps an Either of Errors or a CouponBean to a Result. Right becomes a success holding the bean,
 * and Left becomes a failure holding the Errors.
 */
package com.melvimex.mall.viewmodels

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.mall.entity.CouponBean

import io.reactivex.functions.Function

internal object CouponListEitherMapper : Function<Either<Errors, CouponBean>, Result<CouponBean>> {
    override fun apply(it: Either<Errors, CouponBean>): Result<CouponBean> {
        return when (it) {
            is Either.Right -> Result.success(it.b)
            is Either.Left -> Result.failure(it.a)
        }
    }
}
