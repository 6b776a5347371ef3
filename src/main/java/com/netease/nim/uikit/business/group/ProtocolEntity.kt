/*
 * Data class holding a single content string, with no custom JSON mapping.
 */
package com.netease.nim.uikit.business.group

data class ProtocolEntity(
    val content: String
)
