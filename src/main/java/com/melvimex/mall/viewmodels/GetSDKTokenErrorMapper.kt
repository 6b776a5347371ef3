/*
 * Turns a Throwable into a failed kotlin.Result<String> for the token flow.
 */
package com.melvimex.mall.viewmodels

import io.reactivex.functions.Function

import kotlin.Result

object GetSDKTokenErrorMapper : Function<Throwable, Result<String>> {
    override fun apply(it: Throwable) = Result.failure<String>(it)
}
