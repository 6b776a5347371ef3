/*
 * Wraps the String result in Result.success, sharing the Result<String> type with
 * UpdateRemarkFailure.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import io.reactivex.functions.Function

object UpdateRemarkSuccess : Function<String, Result<String>> {
    override fun apply(t: String): Result<String> = Result.success(t)
}
