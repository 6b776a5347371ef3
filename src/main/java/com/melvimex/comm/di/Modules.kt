/*
 * Kodein modules that hand out the app-wide Retrofit, the user-info repository over the default
 * MMKV store, one Gson, and the shared view model. Singletons are built on first lookup. The view
 * model binding asks the application's ViewModelProvider on every lookup instead.
 */
package com.melvimex.comm.di

import com.google.gson.Gson
import com.melvimex.base.BaseApplication
import com.melvimex.base.viewmodel.SharedViewModel
import com.melvimex.comm.repository.UserInfoRepository
import com.tencent.mmkv.MMKV
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

/** The app's Retrofit: HttpClient's (base URL, auth interceptor, Gson, RxJava2). */
val httpClientModule = Kodein.Module("comm_httpClientModule") {
    // Reads HttpClient's Retrofit on the first request and reuses it for every later lookup.
    bind<Retrofit>() with singleton { HttpClient.INSTANCE.mRetrofit }
}

/** The stored sign-in (uid, token, credentials) in MMKV. */
val globalRepositoryModule = Kodein.Module("comm_globalRepositoryModule") {
    // Built on first lookup from the default MMKV instance, so MMKV must be initialised before
    // anything injects this.
    bind<UserInfoRepository>() with singleton { UserInfoRepository.getInstance(MMKV.defaultMMKV()) }
}

/** The one Gson the app serialises with. */
val serializableModule = Kodein.Module("comm_serializableModule") {
    bind<Gson>() with singleton { Gson() }
}

/** The app-wide SharedViewModel, the same instance every screen gets from BaseApplication. */
val sharedViewModule = Kodein.Module("comm_sharedViewModule", allowSilentOverride = true) {
    bind<SharedViewModel>() with provider {
        // This is a provider, so each lookup asks the provider again, and the store gives back the
        // same instance while it lives. It throws NullPointerException if BaseApplication.INSTANCE
        // is still null.
        BaseApplication.INSTANCE!!.getAppViewModelProvider(null).get(SharedViewModel::class.java)
    }
}
