/*
 * Gson fills these four fields from capitalized JSON keys, and keys that are absent keep their
 * defaults.
 */
package com.melvimex.base.entity

import com.google.gson.annotations.SerializedName

data class KeyInfo(@SerializedName("VillageID") val villageID: Int = 0, @SerializedName("VillageName") val villageName: String = "", @SerializedName("LocalDirectory") val localDirectory: String = "", @SerializedName("DeviceName") val deviceName: String = "") {
    /**
     * Produces, for example, VillageID:7,VillageName:A,LocalDirectory:B,DeviceName:C.
     */
    override fun toString(): String {
        return "VillageID:$villageID,VillageName:$villageName,LocalDirectory:$localDirectory,DeviceName:$deviceName"
    }
}
