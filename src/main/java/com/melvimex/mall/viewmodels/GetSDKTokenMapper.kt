/*
 * Wraps a token string, empty ones included, in a successful kotlin.Result.
 */
package com.melvimex.mall.viewmodels

import io.reactivex.functions.Function

import kotlin.Result

object GetSDKTokenMapper : Function<String, Result<String>> {
    override fun apply(it: String) = Result.success(it)
}
