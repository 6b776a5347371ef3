package com.melvimex.base.entity

/**
 * A third-party push channel of this device: [platform] code (2 Xiaomi, 3 OPPO, 4 Huawei, ...)
 * and the device token it issued.
 */
data class PushPlatform(val platform: Int, val token: String)
