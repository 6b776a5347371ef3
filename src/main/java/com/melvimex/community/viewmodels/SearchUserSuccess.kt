/*
 * Wraps a callback as an RxJava Function that hands each emitted list of MultiItemEntity items to
 * it and returns Unit.
 */
package com.melvimex.community.viewmodels

import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.functions.Function

class SearchUserSuccess(private val onSuccess: (List<MultiItemEntity>) -> Unit) :
    Function<List<MultiItemEntity>, Unit> {
    override fun apply(t: List<MultiItemEntity>) {
        onSuccess(t)
    }
}
