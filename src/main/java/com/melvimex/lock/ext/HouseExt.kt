/*
 * Maps a nullable list of SDK key records to app KeyInfo objects, one per record, in input order.
 */
package com.melvimex.lock.ext

import com.melvimex.base.entity.KeyInfo
import com.sipphone.sdk.access.KeyInfo as SDKKeyInfo

fun List<SDKKeyInfo>?.transferHouse(): List<KeyInfo> {
    // Null and empty input both return an empty list.
    return if (this.isNullOrEmpty()) {
        emptyList()
    } else {
        mutableListOf<KeyInfo>().let {
            forEach { kay ->
                with(kay) {
                    it.add(KeyInfo(villageId,villageName, localDirectory, deviceName))
                }
            }
            it
        }
    }
}
