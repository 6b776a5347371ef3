/*
 * Wraps the emitted String in Result.success, producing the Result<String> that
 * UpdateTeamProfileResultConsumer accepts.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import io.reactivex.functions.Function

object UpdateTeamProfileSuccess :
    Function<String, Result<String>> {
    override fun apply(t: String): Result<String> {
        return Result.success(t)
    }
}
