package com.melvimex.util.display

import android.os.Build

/**
 * Which phone maker's system the app runs on (it decides the push channel).
 */
object RomUtil {

    fun isMiui(): Boolean = isMaker("xiaomi", "redmi")

    fun isEmui(): Boolean = isMaker("huawei", "honor")

    fun isOppo(): Boolean = isMaker("oppo", "realme", "oneplus")

    fun isVivo(): Boolean = isMaker("vivo", "iqoo")

    private fun isMaker(vararg names: String): Boolean {
        val maker = (Build.MANUFACTURER ?: "").lowercase()
        val brand = (Build.BRAND ?: "").lowercase()
        return names.any { maker.contains(it) || brand.contains(it) }
    }
}
