/*
 * Forwards each NimUserInfo list unchanged to the onSuccess callback and returns Unit, so only the
 * callback's effect matters.
 */
package com.melvimex.community.viewmodels

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

import io.reactivex.functions.Function

class FetchBlacklistSuccess(val onSuccess: (List<NimUserInfo>) -> Unit) : Function<List<NimUserInfo>, Unit> {
    override fun apply(it: List<NimUserInfo>) {
        this.onSuccess.invoke(it)
    }
}
