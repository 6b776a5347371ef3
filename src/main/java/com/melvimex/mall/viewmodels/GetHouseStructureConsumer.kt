/*
 * Unpacks a kotlin.Result of house structures and hands the list to onSuccess or the exception to
 * onFailed.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.mall.entity.HouseStructure

import io.reactivex.functions.Consumer

import kotlin.Result

class GetHouseStructureConsumer(val onSuccess: (List<HouseStructure>) -> Unit, val onFailed: (Throwable) -> Unit) : Consumer<Result<List<HouseStructure>>> {

    override fun accept(result: Result<List<HouseStructure>>) {
        if (result.isSuccess) {
            onSuccess(result.getOrThrow())
        } else {
            // A failed kotlin.Result always holds an exception, so this non-null assertion holds.
            onFailed(result.exceptionOrNull()!!)
        }
    }
}
