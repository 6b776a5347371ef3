/*
 * Takes orderId from a BaseResult and wraps it as a successful Result<Long>, without reading any
 * other field.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.entity.BaseResult

import io.reactivex.functions.Function

internal object GroupOrderIdMapper : Function<BaseResult, Result<Long>> {
    override fun apply(it: BaseResult): Result<Long> {
        return Result.success(it.orderId)
    }
}
