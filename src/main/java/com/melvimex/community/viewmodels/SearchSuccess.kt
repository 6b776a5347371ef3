/*
 * Forwards each MultiItemEntity list unchanged to the onSuccess callback and returns Unit, so only
 * the callback's effect matters.
 */
package com.melvimex.community.viewmodels

import com.chad.library.adapter.base.entity.MultiItemEntity

import io.reactivex.functions.Function

class SearchSuccess(val onSuccess: (List<MultiItemEntity>) -> Unit) : Function<List<MultiItemEntity>, Unit> {
    override fun apply(it: List<MultiItemEntity>) {
        this.onSuccess.invoke(it)
    }
}
