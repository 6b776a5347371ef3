/*
 * Holds one house device entry and converts it to and from KeyInfo and HouseBean. Door, structure
 * and status keep their defaults in both factories, and only the HouseBean factory fills door.
 */
package com.melvimex.mall.entity

import com.melvimex.base.entity.KeyInfo

data class HouseDevice(
    val address: String = "",
    val door: String = "",
    val unit: String = "",
    val code: String = "",
    val structure: String = "",
    var state: Int = 0,
    val status: Int = 0
) {
    companion object {
        /**
         * A KeyInfo carries no door, so door stays empty here, and the caller supplies state.
         */
        fun fromHouseBean(key: KeyInfo, state: Int): HouseDevice {
            return HouseDevice(
                address = key.villageName,
                unit = key.deviceName,
                code = key.localDirectory,
                state = state
            )
        }

        fun fromHouseBean(house: HouseBean): HouseDevice {
            return HouseDevice(
                address = house.adr,
                door = house.dor,
                unit = house.xqt,
                code = house.dev,
                state = house.ste
            )
        }
    }

    /**
     * This copies back only address, unit and code, so state is lost.
     */
    fun toKeyInfo(): KeyInfo {
        return KeyInfo(villageName = address, deviceName = unit, localDirectory = code)
    }
}
