/*
 * Wraps each success string in Result.success, the same Result<String> type DismissTeamFailure
 * returns.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object DismissTeamSuccess : Function<String, Result<String>> {
    override fun apply(it: String): Result<String> = Result.success(it)
}
