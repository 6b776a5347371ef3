package com.melvimex.comm.entity

/**
 * The device's position from the location service: coordinates, the place name shown in the
 * home screens' title ([zoneInfo]) and the street address.
 */
data class LocationParams(
    var longitude: Double,
    var latitude: Double,
    var zoneInfo: String,
    var address: String
)
