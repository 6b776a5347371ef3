/*
 * Builds Retrofit-backed API services and two managers made from them, all as Kodein singletons.
 * Each is created lazily on first request and then reused, and every service needs a Retrofit
 * binding supplied elsewhere in the container.
 */
package com.melvimex.community.module

import com.melvimex.base.service.CommService
import com.melvimex.community.service.CommunityService
import com.melvimex.community.service.CommunityServiceManager
import com.melvimex.community.service.DynamicService
import com.melvimex.community.service.HotTopicService
import com.melvimex.community.service.TopicServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

private const val SERVICE_MODULE_TAG = "community_serviceModule"

val communityServiceModule = Kodein.Module(name = SERVICE_MODULE_TAG) {
    bind<CommunityService>() with singleton {
        // Retrofit.create turns the interface into a proxy, so its calls use the base URL and
        // converters set on that shared Retrofit instance.
        instance<Retrofit>().create(CommunityService::class.java)
    }

    bind<HotTopicService>() with singleton {
        instance<Retrofit>().create(HotTopicService::class.java)
    }

    bind<DynamicService>() with singleton {
        instance<Retrofit>().create(DynamicService::class.java)
    }

    bind<CommService>() with singleton {
        instance<Retrofit>().create(CommService::class.java)
    }

    bind<CommunityServiceManager>() with singleton {
        // Each untyped instance() resolves by its constructor parameter's type, so each of those
        // types needs a binding.
        CommunityServiceManager(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }

    bind<TopicServiceManager>() with singleton {
        TopicServiceManager(
            instance(),
            instance()
        )
    }
}
