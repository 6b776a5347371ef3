/*
 * Same mapping as UpdateTeamProfileFailure: any Throwable becomes a Result.failure wrapping that
 * error.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import io.reactivex.functions.Function

object UpdateTeamProfileFailure5 :
    Function<Throwable, Result<String>> {
    override fun apply(t: Throwable): Result<String> {
        return Result.failure(t)
    }
}
