/*
 * Converts a Throwable into a failed kotlin.Result carrying a unit-device list type, so errors
 * reach the consumer.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.mall.entity.UnitDevice

import io.reactivex.functions.Function

import kotlin.Result

object GetUnitDevicesErrorMapper : Function<Throwable, Result<List<UnitDevice>>> {
    override fun apply(it: Throwable) = Result.failure<List<UnitDevice>>(it)
}
