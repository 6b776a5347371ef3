/*
 * Links houses to keys, and stores the user's chosen main and second device in MMKV as JSON under
 * keys prefixed with the user id. The first toSegmentLock matches each key to a house by the first
 * two dash-separated segments of their codes. It tags each key as main (1), second (2) or plain
 * (0) by comparing it with the stored choices. The save and cancel helpers rewrite these states
 * and the stored JSON. The obtain helpers read that JSON back.
 */
package com.melvimex.mall.ext

import android.content.SharedPreferences
import com.melvimex.base.entity.KeyInfo
import com.melvimex.base.utils.GsonUtils
import com.melvimex.base.utils.toJson
import com.melvimex.comm.manager.IncomingManager
import com.melvimex.comm.manager.UserManager
import com.melvimex.mall.entity.HouseBean
import com.melvimex.mall.entity.HouseDevice
import com.melvimex.mall.entity.HouseWithDevices
import com.tencent.mmkv.MMKV

//将设备转换成上锁功能逻辑的分段门锁列表
fun List<HouseBean>.toSegmentLock(
    keyInfos: List<KeyInfo>?,
    includeUnable: Boolean
): List<HouseWithDevices> {
    val segmentLocks = arrayListOf<HouseWithDevices>()

    // The stored choices are read once, so every house is compared against the same main and
    // second device.
    val mainDevice:HouseDevice? = this.obtainMainDevice()
    val secondDevice:HouseDevice? = this.obtainSecondDevice()

    forEach { house ->
        if (house.ste != 1 && !includeUnable) return@forEach
        val devices = mutableListOf<HouseDevice>()
        // An empty dev is filled from stc cut to three segments, which changes the house object
        // itself.
        if (house.dev.isNullOrEmpty()){
            house.dev = getDevice(house.stc)
        }
        val disable = IncomingManager.checkIncomingDisable(house.dev)
        val isCurrent = !disable
        // When keyInfos is null, each kept house still gets an entry, with an empty device list.
        if (keyInfos != null) {
            var hasMainDevice = false
            var hasSecondDevice = false
            keyInfos.forEach { device ->
                val deviceUnit = getUnit(device.localDirectory)
                val houseUnit = getUnit(house.stc)
                // "A-3-5" and "A-3-7" both reduce to "A-3" and match. Null or empty codes reduce
                // to "" and also match each other.
                if (houseUnit == deviceUnit) {
                    // Matching is by unit, not by full code. The first key in the stored main
                    // device's unit gets 1. A later key in the second device's unit gets 2 only
                    // after main was set in this house, and only once. Every other key gets 0.
                    if (getUnit(mainDevice?.code) == deviceUnit && !hasMainDevice) {
                        devices.add(HouseDevice.fromHouseBean(device, 1))
                        hasMainDevice = true
                    } else if (getUnit(secondDevice?.code) == deviceUnit && !hasSecondDevice && hasMainDevice) {
                        devices.add(HouseDevice.fromHouseBean(device, 2))
                        hasSecondDevice = true
                    } else {
                        devices.add(HouseDevice.fromHouseBean(device, 0))
                    }
                }
            }
        }
        segmentLocks.add(HouseWithDevices(devices, house, isCurrent))
    }
    return segmentLocks
}

fun List<HouseBean>.toSegmentLock(
    ): List<HouseWithDevices> {
    val segmentLocks = arrayListOf<HouseWithDevices>()
    val map = mutableMapOf<String,MutableList<HouseDevice>>()
    forEach { house ->
        val unit = getUnit(house.dev)
        val devices = map[unit] ?: ArrayList()
        devices.add(HouseDevice.fromHouseBean(house))
    }
    map.forEach { }
    return segmentLocks
}

/**
 * For example, "A-3-5" gives "A-3", "A" stays "A", and null or empty gives "".
 */
private fun getUnit(str: String?):String{
    if (str.isNullOrEmpty()) return ""
    val list = str.split("-")
    return if (list.size < 2) str else "${list[0]}-${list[1]}"
}

/**
 * For example, "A-3-5-2" gives "A-3-5", while codes with three or fewer segments come back
 * unchanged.
 */
private fun getDevice(str: String?): String {
    if (str.isNullOrEmpty()) return ""
    val list = str.split("-")
    return if (list.size <= 3) str else {
        "${list[0]}-${list[1]}-${list[2]}"
    }
}


/**
 * Resets every device to 0, marks the first as main and the second, if present, as second. With a
 * single device, the stored second entry becomes "", which the obtain helper reads as null.
 */
fun HouseWithDevices.saveCurrentDevice(){
    if (devices.isEmpty()) return
    devices.forEach {
        it.state = 0
    }
    if (devices.size == 1){
        devices[0].state = 1
        MMKV.defaultMMKV().putString("${UserManager.INSTANCE.id}_main_device", devices[0].toJson())
        MMKV.defaultMMKV().putString("${UserManager.INSTANCE.id}_second_device", "")
    }else{
        devices[0].state = 1
        devices[1].state = 2
        MMKV.defaultMMKV().putString("${UserManager.INSTANCE.id}_main_device", devices[0].toJson())
        MMKV.defaultMMKV().putString("${UserManager.INSTANCE.id}_second_device", devices[1].toJson())
    }
}

/**
 * Clears state 1 from the house's devices before marking this one. Only the main entry is
 * rewritten, and the stored second entry is left as it is.
 */
fun HouseDevice.saveMainDevice(house: HouseWithDevices): SharedPreferences.Editor {
    house.devices.forEach {
        if (it.state == 1){
            it.state = 0
        }
    }
    state = 1
    return MMKV.defaultMMKV().putString("${UserManager.INSTANCE.id}_main_device", this.toJson())
}

/**
 * Same pattern as saveMainDevice, using state 2 and the second entry.
 */
fun HouseDevice.saveSecondDevice(house: HouseWithDevices): SharedPreferences.Editor {
    house.devices.forEach {
        if (it.state == 2){
            it.state = 0
        }
    }
    state = 2
    return MMKV.defaultMMKV().putString("${UserManager.INSTANCE.id}_second_device", this.toJson())
}

/**
 * Only this device's state is reset, and its stored "" reads back as no second device.
 */
fun HouseDevice.cancelSecondDevice(): SharedPreferences.Editor {
    state = 0
    return MMKV.defaultMMKV().putString("${UserManager.INSTANCE.id}_second_device", "")
}

fun Any.obtainMainDevice():HouseDevice?{
    // When logged out, the key uses id 0. An empty or missing value gives null.
    val str = MMKV.defaultMMKV().getString("${if (UserManager.isLogin()) UserManager.INSTANCE.id else 0L}_main_device", "")
    if (str.isNullOrEmpty()) return null
    return GsonUtils.INSTANCE.fromJson(str, HouseDevice::class.java)
}

fun Any.obtainSecondDevice():HouseDevice?{
    val str = MMKV.defaultMMKV().getString("${if (UserManager.isLogin()) UserManager.INSTANCE.id else 0L}_second_device", "")
    if (str.isNullOrEmpty()) return null
    return GsonUtils.INSTANCE.fromJson(str, HouseDevice::class.java)
}
