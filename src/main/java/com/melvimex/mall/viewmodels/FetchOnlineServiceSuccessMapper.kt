/*
 * Wraps a fetched OnlineService in a successful Result, so the success and error paths share the
 * Result<OnlineService> type.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.entity.OnlineService
import com.melvimex.base.http.Result

import io.reactivex.functions.Function

internal object FetchOnlineServiceSuccessMapper : Function<OnlineService, Result<OnlineService>> {
    override fun apply(it: OnlineService): Result<OnlineService> {
        return Result.success(it)
    }
}
