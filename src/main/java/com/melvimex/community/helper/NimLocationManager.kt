/*
 * Answers whether location is switched on, not whether a position is known.
 */
package com.melvimex.community.helper

import android.content.Context
import android.location.LocationManager

/** Whether the device's location service is on (any of GPS or network). */
object NimLocationManager {
    @JvmStatic
    fun isLocationEnable(context: Context): Boolean {
        // With no location service the answer is false; otherwise either provider is enough, so
        // network-only location returns true.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
