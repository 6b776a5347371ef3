/*
 * Kodein bindings for the lock network layer: a Retrofit-generated LockService and a
 * LockServiceManager built on it, both singletons.
 */
package com.melvimex.lock.module

import com.melvimex.lock.service.LockService
import com.melvimex.lock.service.LockServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

private const val SERVICE_MODULE_TAG = "lock_serviceModule"

val lockServiceModule: Kodein.Module = Kodein.Module(SERVICE_MODULE_TAG) {
    bind<LockService>() with singleton {
        // Requires a Retrofit binding elsewhere in the container; the interface implementation is
        // created only once.
        instance<Retrofit>().create(LockService::class.java)
    }
    
    bind<LockServiceManager>() with singleton {
        LockServiceManager(instance())
    }
}
