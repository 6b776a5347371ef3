/*
 * Sets up the module's application: it assembles the dependency container and initialises routing,
 * logging and swipe-back support at startup. The Kodein container is lazy, so bindings from the
 * imported modules, including the mall services and database, are built only when first requested.
 * That is after onCreate has set INSTANCE, which the database binding relies on.
 */
package com.melvimex.mall.module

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
    override val kodein: Kodein = Kodein.lazy {
        bind<Context>() with singleton { this@ModuleApplication }
        import(androidModule(this@ModuleApplication))
        import(androidXModule(this@ModuleApplication))
        import(mallServiceModule)
        import(mallDbModule)
        import(httpClientModule)
        import(globalRepositoryModule)
        import(serializableModule)
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        // With sDebug forced false here, initARouter skips ARouter's log, debug and stack-trace
        // switches.
        sDebug = false
        initARouter()
        initLogger(false)
        BGASwipeBackHelper.init(this, null)
    }

    private fun initARouter() {
        if (sDebug) {
            ARouter.openLog()
            ARouter.openDebug()
            ARouter.printStackTrace()
        }
        ARouter.init(this)
    }

}
