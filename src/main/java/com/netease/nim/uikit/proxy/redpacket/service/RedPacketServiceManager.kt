/*
 * Holds one RedPacketService instance as an immutable data-class property.
 */
package com.netease.nim.uikit.proxy.redpacket.service

data class RedPacketServiceManager(val redPacketService: RedPacketService)
