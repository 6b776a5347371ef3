/*
 * Pairs an optional HouseBean with a mutable list of its devices.
 */
package com.melvimex.mall.entity

data class HouseWithDevices(
    val devices: MutableList<HouseDevice> = mutableListOf(),
    val house: HouseBean? = null,
    val enableIncoming: Boolean = true
)
