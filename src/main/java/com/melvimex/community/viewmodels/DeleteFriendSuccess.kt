/*
 * Wraps each success string in Result.success, the same Result<String> type DeleteFriendFailure
 * returns.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object DeleteFriendSuccess : Function<String, Result<String>> {
    override fun apply(it: String): Result<String> = Result.success(it)
}
