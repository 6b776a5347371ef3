/*
 * Wraps the emitted String in Result.success, mirroring the failure wrapping done by
 * UpdateTeamNickFailure.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import io.reactivex.functions.Function

object UpdateTeamNickSuccess :
    Function<String, Result<String>> {
    override fun apply(t: String): Result<String> = Result.success(t)
}
