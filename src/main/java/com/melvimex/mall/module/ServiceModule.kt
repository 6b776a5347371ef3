/*
 * Binds the mall Retrofit service interfaces, and a manager combining them, as container-wide
 * singletons.
 */
package com.melvimex.mall.module

import com.melvimex.base.service.CommService
import com.melvimex.mall.service.CouponsService
import com.melvimex.mall.service.MallService
import com.melvimex.mall.service.MallServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

private const val SERVICE_MODULE_TAG = "mall_serviceModule"

val mallServiceModule = Kodein.Module(SERVICE_MODULE_TAG) {
    // Retrofit must be bound by another module imported into the same container, or resolution
    // fails on first request.
    bind<MallService>() with singleton { instance<Retrofit>().create(MallService::class.java) }
    bind<CouponsService>() with singleton { instance<Retrofit>().create(CouponsService::class.java) }

    // CommService is also resolved from outside this module.
    bind<MallServiceManager>() with singleton {
        MallServiceManager(instance<MallService>(), instance<CommService>(), instance<CouponsService>())
    }
}
