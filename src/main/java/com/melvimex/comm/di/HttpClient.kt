/*
 * Builds one shared Retrofit client, reached through HttpClient.INSTANCE.mRetrofit, that turns
 * service interfaces into RxJava2 calls with Gson bodies over an OkHttp client with 10-second
 * connect and read timeouts.
 */
package com.melvimex.comm.di

import com.melvimex.base.BaseApplication
import com.melvimex.comm.interceptor.BasicAuthInterceptor
import com.melvimex.comm.interceptor.StandInHostInterceptor
import com.melvimex.comm.repository.UserInfoRepository
import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HttpClient private constructor() {

    var mRetrofit: Retrofit

    companion object {
        /**
         * SYNCHRONIZED lazy runs the private constructor once, even when several threads first
         * touch INSTANCE together.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            HttpClient()
        }
    }

    init {
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(10,TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor().apply {
                    // Full bodies are logged only while BaseApplication.sDebug is set.
                    level =
                            if (BaseApplication.sDebug) HttpLoggingInterceptor.Level.BODY
                            else HttpLoggingInterceptor.Level.NONE
                })
                .addInterceptor(BasicAuthInterceptor(UserInfoRepository.getInstance(MMKV.defaultMMKV())))
                .addInterceptor(StandInHostInterceptor())
                .build()
        // The system property "sesame.baseUrl", when set, overrides the built-in base URL.
        mRetrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("sesame.baseUrl") ?: "https://app.sample-service.example/svr/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }
}
