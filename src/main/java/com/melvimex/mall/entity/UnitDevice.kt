package com.melvimex.mall.entity

/**
 * All fields, including coordinates and flags, are strings.
 */
data class UnitDevice(
     val LocalDirectory:String,
     val DeviceName:String,
     val IsOnline:String,
     val Longitude:String,
     val Latitude:String,
     val DeviceType:String,
     val IsAlarming:String,
     val IsOrigLongLat:String
)
