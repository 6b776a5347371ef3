/*
 * Passes each error to the onFailed callback and returns Unit, so only the callback's effect
 * matters.
 */
package com.melvimex.community.viewmodels

import io.reactivex.functions.Function

class CreateTeamFailed(val onFailed: (Throwable) -> Unit) : Function<Throwable, Unit> {
    override fun apply(it: Throwable) {
        this.onFailed.invoke(it)
    }
}
