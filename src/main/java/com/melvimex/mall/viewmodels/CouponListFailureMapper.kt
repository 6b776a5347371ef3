/*
 * Turns a Throwable into a failed Result<CouponBean>, so a stream error can be emitted as a value.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.mall.entity.CouponBean

import io.reactivex.functions.Function

internal object CouponListFailureMapper : Function<Throwable, Result<CouponBean>> {
    override fun apply(it: Throwable): Result<CouponBean> {
        return Result.failure(it)
    }
}
