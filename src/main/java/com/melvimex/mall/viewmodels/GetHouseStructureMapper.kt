/*
 * Wraps a loaded house-structure list in a successful kotlin.Result; an empty list still counts as
 * success.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.mall.entity.HouseStructure

import io.reactivex.functions.Function

import kotlin.Result

object GetHouseStructureMapper : Function<List<HouseStructure>, Result<List<HouseStructure>>> {
    override fun apply(it: List<HouseStructure>): Result<List<HouseStructure>> = Result.success(it)
}
