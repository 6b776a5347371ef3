/*
 * Registers singleton bindings in a named Kodein module that build LoginService and UserService
 * from an injected Retrofit instance and pass them, with an injected CommService, into one
 * UserServiceManager.
 */
package com.melvimex.user.module

import com.melvimex.base.service.CommService
import com.melvimex.user.service.LoginService
import com.melvimex.user.service.UserService
import com.melvimex.user.service.UserServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

private const val SERVICE_MODULE_TAG = "user_serviceModule"

val userServiceModule = Kodein.Module(SERVICE_MODULE_TAG) {

    bind<LoginService>() with singleton {
        val retrofit = instance<Retrofit>()
        retrofit.create(LoginService::class.java)
    }

    bind<UserService>() with singleton {
        val retrofit = instance<Retrofit>()
        retrofit.create(UserService::class.java)
    }

    // Because the bindings are singletons, the manager is created once, on first request, and
    // reuses the same LoginService and UserService instances.
    bind<UserServiceManager>() with singleton {
        val loginService = instance<LoginService>()
        val userService = instance<UserService>()
        val commService = instance<CommService>()
        UserServiceManager(loginService, userService, commService)
    }
}
