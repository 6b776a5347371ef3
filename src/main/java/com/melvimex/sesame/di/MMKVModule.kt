/*
 * Provides one shared MMKV key-value store through Kodein, initializing MMKV on first request.
 */
package com.melvimex.sesame.di

import com.melvimex.base.BaseApplication
import com.tencent.mmkv.MMKV
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import timber.log.Timber

private const val MMKV_MODULE_TAG = "MMKVModule"

val mmkvModule = Kodein.Module(MMKV_MODULE_TAG) {
    bind<MMKV>() with singleton {
        // MMKV must be initialized before defaultMMKV is called; the returned root directory is
        // only logged.
        Timber.d("mmkv root: ${MMKV.initialize(BaseApplication.INSTANCE)}")
        MMKV.defaultMMKV()
    }
}
