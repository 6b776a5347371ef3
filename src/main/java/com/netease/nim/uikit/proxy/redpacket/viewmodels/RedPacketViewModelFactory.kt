/*
 * Factory that ignores the requested class and always returns a RedPacketViewModel over the stored
 * repository; the unchecked cast holds only when that class is the one asked for.
 */
package com.netease.nim.uikit.proxy.redpacket.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.netease.nim.uikit.proxy.redpacket.repository.RedPacketRepository

/**
 * Builds the red-packet view model over the given repository (the only class it is asked for).
 */
class RedPacketViewModelFactory(private val repo: RedPacketRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = RedPacketViewModel(repo) as T
}
