/*
 * Wraps a Throwable in a failed kotlin.Result typed as a house-structure list, matching the
 * consumer's input type.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.mall.entity.HouseStructure

import io.reactivex.functions.Function

import kotlin.Result

object GetHouseStructureErrorMapper : Function<Throwable, Result<List<HouseStructure>>> {
    override fun apply(it: Throwable): Result<List<HouseStructure>> = Result.failure<List<HouseStructure>>(it)
}
