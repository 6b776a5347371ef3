/*
 * Turns an error into a Result.failure typed as a SystemMessage list, so it travels downstream as
 * a value.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.msg.model.SystemMessage

import io.reactivex.functions.Function

object FetchSystemMessagesFailure : Function<Throwable, Result<List<SystemMessage>>> {
    override fun apply(it: Throwable): Result<List<SystemMessage>> = Result.failure(it)
}
