/*
 * Runs the community module as a standalone application. A lazily built Kodein container combines
 * the Android bindings, the community service and database modules, and the shared network,
 * repository and serialization modules. onCreate then publishes the instance, turns debug off, and
 * sets up routing, logging and swipe-back.
 */
package com.melvimex.community.module

import android.content.Context
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.BaseApplication
import com.melvimex.comm.di.httpClientModule
import com.melvimex.comm.di.globalRepositoryModule
import com.melvimex.comm.di.serializableModule
import com.melvimex.util.logger.initLogger
import org.kodein.di.Kodein
import org.kodein.di.android.androidModule
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

class ModuleApplication : BaseApplication() {

    override val kodein: Kodein by Kodein.lazy {
        bind<Context>() with singleton { this@ModuleApplication }
        import(androidModule(this@ModuleApplication))
        import(androidXModule(this@ModuleApplication))

        import(communityServiceModule)
        import(communityDbModule)

        import(httpClientModule)
        import(globalRepositoryModule)
        import(serializableModule)

    }

    override fun onCreate() {
        super.onCreate()
        // INSTANCE must be set before anything resolves CommunityDatabase, because its builder
        // dereferences it with !!.
        INSTANCE = this
        sDebug = false
        initARouter()
        initLogger(false)
        BGASwipeBackHelper.init(this, null)
    }

    private fun initARouter() {
        // sDebug was set to false just before this call, so the ARouter logging and debug calls
        // are skipped.
        if (sDebug) {
            ARouter.openLog()
            ARouter.openDebug()
            ARouter.printStackTrace()
        }
        ARouter.init(this)
    }
}
