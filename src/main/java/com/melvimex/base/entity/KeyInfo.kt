package com.melvimex.base.entity

data class KeyInfo(val VillageID: Int = 0, val VillageName: String = "", val LocalDirectory: String = "", val DeviceName: String = "") {
    /**
     * Replaces the data-class format with name:value pairs joined by commas, without spaces.
     */
    override fun toString(): String {
        return "VillageID:$VillageID,VillageName:$VillageName,LocalDirectory:$LocalDirectory,DeviceName:$DeviceName"
    }
}
