/*
 * Passes each success string to the onSuccess callback and returns Unit, so only the callback's
 * effect matters.
 */
package com.melvimex.community.viewmodels

import io.reactivex.functions.Function

class CreateTeamSuccess(val onSuccess: (String) -> Unit) : Function<String, Unit> {
    override fun apply(it: String) {
        this.onSuccess.invoke(it)
    }
}
