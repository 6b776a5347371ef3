/*
 * Wraps a failure callback as an RxJava Function that forwards each error to it.
 */
package com.melvimex.community.viewmodels

import io.reactivex.functions.Function

class SearchUserFailed(private val onFailed: (t: Throwable) -> Unit) : Function<Throwable, Unit> {

    override fun apply(t: Throwable) {
        onFailed(t)
    }
}
