/*
 * Wraps a Throwable in Result.failure so error and success share the Result<String> type.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import io.reactivex.functions.Function

object UpdateTeamNickFailure :
    Function<Throwable, Result<String>> {
    override fun apply(t: Throwable): Result<String> = Result.failure(t)
}
