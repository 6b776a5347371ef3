/*
 * Registers the red-packet ViewModel, repository and remote data source with Kodein, each bound as
 * one instance per AppCompatActivity through AndroidLifecycleScope. Every constructor argument
 * comes from instance(), which resolves it by type, so that type must be bound in this module or
 * one imported alongside it.
 */
package com.netease.nim.uikit.proxy.redpacket.di

import androidx.appcompat.app.AppCompatActivity
import com.netease.nim.uikit.proxy.redpacket.repository.RedPacketRemoteDataSource
import com.netease.nim.uikit.proxy.redpacket.repository.RedPacketRepository
import com.netease.nim.uikit.proxy.redpacket.viewmodels.RedPacketViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val REDPACKET_MODULE_TAG = "REDPACKET_MODULE_TAG"

val redpacketKodeinModule: Kodein.Module = Kodein.Module(REDPACKET_MODULE_TAG) {
    // 红包
    bind<RedPacketViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        // this.context is the scoping activity, so each activity gets its own ViewModel, released
        // when that activity is destroyed.
        RedPacketViewModel.instance(
            this.context,
            instance()
        )
    }
    bind<RedPacketRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        RedPacketRepository(
            instance()
        )
    }
    bind<RedPacketRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        RedPacketRemoteDataSource(
            instance()
        )
    }
}
