/*
 * Same mapping as UpdateTeamProfileSuccess: each emitted String becomes a Result.success around
 * it.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import io.reactivex.functions.Function

object UpdateTeamProfileSuccess4 :
    Function<String, Result<String>> {
    override fun apply(t: String): Result<String> {
        return Result.success(t)
    }
}
