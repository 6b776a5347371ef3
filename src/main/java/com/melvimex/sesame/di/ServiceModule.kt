/*
 * Registers Kodein singleton bindings that turn a Retrofit instance into API interface proxies and
 * wire those proxies into manager objects for the user, mall, community, topic and lock features.
 * Each service binding calls Retrofit.create. Each manager binding resolves its services from the
 * same container, so one proxy is reused by every manager that asks for it. Nothing is built until
 * a binding is first retrieved.
 */
package com.melvimex.sesame.di

import com.melvimex.base.service.CommService
import com.melvimex.community.service.CommunityService
import com.melvimex.community.service.CommunityServiceManager
import com.melvimex.community.service.DynamicService
import com.melvimex.community.service.HotTopicService
import com.melvimex.community.service.TopicServiceManager
import com.melvimex.lock.service.LockService
import com.melvimex.lock.service.LockServiceManager
import com.melvimex.mall.service.CouponsService
import com.melvimex.mall.service.MallService
import com.melvimex.mall.service.MallServiceManager
import com.melvimex.user.service.LoginService
import com.melvimex.user.service.UserService
import com.melvimex.user.service.UserServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

/**
 * Name given to the Kodein module created below.
 */
private const val SERVICE_MODULE_TAG = "serviceModule"

val serviceModule = Kodein.Module(SERVICE_MODULE_TAG) {
    // Retrofit is resolved from the same container, so any Kodein that imports this module must
    // also bind Retrofit, or retrieving a service here fails.
    bind<LoginService>() with singleton {
        instance<Retrofit>().create(LoginService::class.java)
    }
    bind<UserService>() with singleton {
        instance<Retrofit>().create(UserService::class.java)
    }
    bind<CommService>() with singleton {
        instance<Retrofit>().create(CommService::class.java)
    }

    // Arguments are passed in constructor order; the same CommService singleton also goes to the
    // mall, community and topic managers.
    bind<UserServiceManager>() with singleton {
        UserServiceManager(
            instance<LoginService>(), instance<UserService>(), instance<CommService>()
        )
    }

    bind<MallService>() with singleton { instance<Retrofit>().create(MallService::class.java) }

    bind<CouponsService>() with singleton { instance<Retrofit>().create(CouponsService::class.java) }

    bind<MallServiceManager>() with singleton {
        MallServiceManager(
            instance<MallService>(),
            instance<CommService>(),
            instance<CouponsService>()
        )
    }


    //社区业务

    bind<CommunityService>() with singleton { instance<Retrofit>().create(CommunityService::class.java) }

    // This single HotTopicService proxy is shared by CommunityServiceManager and
    // TopicServiceManager.
    bind<HotTopicService>() with singleton { instance<Retrofit>().create(HotTopicService::class.java) }

    bind<DynamicService>() with singleton { instance<Retrofit>().create(DynamicService::class.java) }

    bind<CommunityServiceManager>() with singleton {
        CommunityServiceManager(
            instance<CommunityService>(),
            instance<HotTopicService>(),
            instance<DynamicService>(),
            instance<CommService>()
        )
    }

    bind<TopicServiceManager>() with singleton {
        TopicServiceManager(
            instance<HotTopicService>(),
            instance<CommService>()
        )
    }

    //锁车业务
    bind<LockService>() with singleton { instance<Retrofit>().create(LockService::class.java) }

    // Unlike the other managers, this one takes only its own service and no CommService.
    bind<LockServiceManager>() with singleton { LockServiceManager(instance<LockService>()) }
}
