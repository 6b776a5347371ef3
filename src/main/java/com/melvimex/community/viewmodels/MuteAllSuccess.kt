/*
 * Wraps each success string in Result.success, matching MuteAllFailure's Result<String> output
 * type.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object MuteAllSuccess : Function<String, Result<String>> {
    override fun apply(it: String): Result<String> = Result.success(it)
}
