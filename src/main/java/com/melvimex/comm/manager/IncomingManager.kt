/*
 * Keeps, per current user, a persisted set of device strings whose incoming notifications are off,
 * stored in the default MMKV; the check reads that set and the modifier rewrites it whole.
 */
package com.melvimex.comm.manager

import com.tencent.mmkv.MMKV

import java.util.HashSet

/**
 * 新消息通知管理类
 */
object IncomingManager {

    private const val INCOMING_SETUP = "incoming_setup"

    private fun fetchDisableIncoming(): MutableSet<String>? {
        // Reads UserManager.INSTANCE, so a user must be set first; a missing key yields the empty
        // default set.
        return MMKV.defaultMMKV().getStringSet("${INCOMING_SETUP}_${UserManager.INSTANCE.id}", HashSet())
    }

    fun checkIncomingDisable(device: String): Boolean {
        return fetchDisableIncoming()?.contains(device) ?: false
    }

    fun modifyIncomingDisable(device: String, enable: Boolean) {
        val disableIncoming = fetchDisableIncoming()
        if (enable) {
            disableIncoming?.remove(device)
        } else {
            disableIncoming?.add(device)
        }
        MMKV.defaultMMKV().putStringSet("${INCOMING_SETUP}_${UserManager.INSTANCE.id}", disableIncoming)
    }
}
