/*
 * Converts a Throwable into a failed Result<OnlineService>, so an error can be emitted as an
 * ordinary value.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.entity.OnlineService
import com.melvimex.base.http.Result

import io.reactivex.functions.Function

internal object FetchOnlineServiceFailureMapper : Function<Throwable, Result<OnlineService>> {
    override fun apply(it: Throwable): Result<OnlineService> {
        return Result.failure(it)
    }
}
