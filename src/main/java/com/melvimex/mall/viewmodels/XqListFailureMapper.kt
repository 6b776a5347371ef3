/*
 * Turns a Throwable from the stream into a failed Result typed for a list of VillageBean, so
 * errors come back as values.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.Result
import com.melvimex.mall.entity.VillageBean

import io.reactivex.functions.Function

object XqListFailureMapper : Function<Throwable, Result<List<VillageBean>>> {
    override fun apply(t: Throwable): Result<List<VillageBean>> {
        return Result.failure(t)
    }
}
