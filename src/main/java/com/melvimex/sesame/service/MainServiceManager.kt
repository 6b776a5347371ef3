/*
 * Data class holding one PushService; its equality and copy cover that field only.
 */
package com.melvimex.sesame.service

data class MainServiceManager(
    val pushService: PushService
)
