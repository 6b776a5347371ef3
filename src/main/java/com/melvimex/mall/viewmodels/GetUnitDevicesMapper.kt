/*
 * Wraps the unit-device list in a successful kotlin.Result; an empty list still counts as success.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.mall.entity.UnitDevice

import io.reactivex.functions.Function

import kotlin.Result

object GetUnitDevicesMapper : Function<List<UnitDevice>, Result<List<UnitDevice>>> {
    override fun apply(it: List<UnitDevice>) = Result.success(it)
}
