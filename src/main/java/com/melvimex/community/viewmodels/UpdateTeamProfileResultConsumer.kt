/*
 * Dispatches a Result<String> to onSuccess or, together with its error, to onFailed.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import io.reactivex.functions.Consumer

class UpdateTeamProfileResultConsumer(
    private val onSuccess: () -> Unit,
    private val onFailed: (t: Throwable) -> Unit
) :
    Consumer<Result<String>> {
    override fun accept(t: Result<String>) {
        // The success value is not passed on, and a Result matching neither subtype calls no
        // callback.
        if (t is Result.Success) {
            onSuccess()
        } else if (t is Result.Failure) {
            onFailed(t.error)
        }
    }
}
