/*
 * Wraps each SystemMessage list unchanged in Result.success, the same result type
 * FetchSystemMessagesFailure returns, so both outcomes share one type.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.msg.model.SystemMessage

import io.reactivex.functions.Function

object FetchSystemMessagesSuccess : Function<List<SystemMessage>, Result<List<SystemMessage>>> {
    override fun apply(it: List<SystemMessage>): Result<List<SystemMessage>> = Result.success(it)
}
