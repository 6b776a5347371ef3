/*
 * Delivers a kotlin.Result of unit devices to one of two callbacks: the list goes to onSuccess, or
 * the stored exception goes to onFailed.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.mall.entity.UnitDevice

import io.reactivex.functions.Consumer

import kotlin.Result

class GetUnitDevicesConsumer(val onSuccess: (List<UnitDevice>) -> Unit, val onFailed: (Throwable) -> Unit) : Consumer<Result<List<UnitDevice>>> {
    override fun accept(result: Result<List<UnitDevice>>) {
        if (result.isSuccess) {
            onSuccess(result.getOrThrow())
        } else {
            onFailed(result.exceptionOrNull()!!)
        }
    }
}
