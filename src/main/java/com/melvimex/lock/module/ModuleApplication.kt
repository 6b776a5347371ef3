/*
 * Application class that assembles the Kodein container from the Android, lock service, database,
 * HTTP, repository and serialization modules. It also binds itself as the Context. On startup it
 * publishes itself as the shared instance, then initializes routing, logging and swipe-back
 * handling.
 */
package com.melvimex.lock.module

import android.content.Context
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.BaseApplication
import com.melvimex.comm.di.globalRepositoryModule
import com.melvimex.comm.di.httpClientModule
import com.melvimex.comm.di.serializableModule
import com.melvimex.util.logger.initLogger
import org.kodein.di.Kodein
import org.kodein.di.android.androidModule
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

class ModuleApplication : BaseApplication() {

    /**
     * Kodein.lazy defers building the container until first access. That way the database binding,
     * which reads INSTANCE, is resolved only after onCreate has assigned it.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<Context>() with singleton { this@ModuleApplication}
        
        import(androidModule(this@ModuleApplication))
        import(androidXModule(this@ModuleApplication))
        import(lockServiceModule)
        import(lockDbModule)
        import(httpClientModule)
        import(globalRepositoryModule)
        import(serializableModule)
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        sDebug = false
        initARouter()
        initLogger(false)
        BGASwipeBackHelper.init(this, null)
    }

    private fun initARouter() {
        // sDebug is set to false in onCreate just before this call, so the debug-logging branch is
        // skipped.
        if (sDebug) {
            ARouter.openLog();     // Print log
            ARouter.openDebug();   // Turn on debug mode
            ARouter.printStackTrace() // Print stack trace
        }
        ARouter.init(this)
    }
}
