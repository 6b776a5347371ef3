/*
 * Record parsed by Gson; only the first two fields are renamed from JSON keys, and every value is
 * kept as a string.
 */
package com.melvimex.mall.entity

import com.google.gson.annotations.SerializedName

data class UnitDevice(
     @SerializedName("LocalDirectory") val localDirectory:String,
     @SerializedName("DeviceName") val deviceName:String,
     val IsOnline:String,
     val Longitude:String,
     val Latitude:String,
     val DeviceType:String,
     val IsAlarming:String,
     val IsOrigLongLat:String
)
