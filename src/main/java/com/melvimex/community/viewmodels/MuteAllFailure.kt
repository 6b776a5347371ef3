/*
 * Turns an error into Result.failure so it travels downstream as a value.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result

import io.reactivex.functions.Function

object MuteAllFailure : Function<Throwable, Result<String>> {
    override fun apply(it: Throwable): Result<String> = Result.failure(it)
}
