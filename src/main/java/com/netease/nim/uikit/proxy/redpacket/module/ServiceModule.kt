/*
 * Kodein module that binds the red-packet Retrofit service and its manager as singletons; it needs
 * a Retrofit instance bound elsewhere in the same container.
 */
package com.netease.nim.uikit.proxy.redpacket.module

import com.netease.nim.uikit.proxy.redpacket.service.RedPacketService
import com.netease.nim.uikit.proxy.redpacket.service.RedPacketServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

private const val SERVICE_MODULE_TAG = "redpacket_serviceModule"

val redPacketServiceModule = Kodein.Module(SERVICE_MODULE_TAG) {
    bind<RedPacketService>() with singleton {
        // Retrofit builds the interface implementation once, and singleton keeps every later
        // injection on that same object.
        instance<Retrofit>().create(RedPacketService::class.java)
    }

    bind<RedPacketServiceManager>() with  singleton {
        RedPacketServiceManager(instance())
    }
}
