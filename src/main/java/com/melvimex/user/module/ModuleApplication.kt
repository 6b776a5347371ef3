/*
 * Builds the standalone user module's dependency graph and starts its libraries. The Kodein
 * container is created lazily on first access and merges Android bindings with the user service,
 * database, HTTP, repository and serialization modules. onCreate publishes the instance before
 * anything can inject the database, then sets up ARouter, the logger and swipe-back in that order.
 */
package com.melvimex.user.module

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

/**
 * 模块Application (支持单独调试)
 */
class ModuleApplication : BaseApplication() {
    
    // region 依赖注入
    override val kodein by Kodein.lazy {
        // Context is bound to this application itself, so injected contexts outlive any activity.
        bind<Context>() with singleton { this@ModuleApplication }

        // Modules
        import(androidModule(this@ModuleApplication))
        import(androidXModule(this@ModuleApplication))
        import(userServiceModule)
        import(userDbModule)
        import(httpClientModule)
        import(globalRepositoryModule)
        import(serializableModule)
    }
    // endregion

    // region 生命周期
    override fun onCreate() {
        super.onCreate()

        // Application赋值
        INSTANCE = this
        // With sDebug set to false here, initARouter skips ARouter's log, debug and stack-trace
        // calls.
        sDebug = false

        // ARouter初始化
        initARouter()

        // Logger初始化
        initLogger(false)

        // Swipe Back 初始化
        BGASwipeBackHelper.init(this, null)
    }

    /**
     * ARouter 初始化
     */
    private fun initARouter() {
        if (sDebug) {
            ARouter.openLog()      // 打印日志
            ARouter.openDebug()     // 开启调试模式
            ARouter.printStackTrace()  // 打印日志的时候打印线程堆栈
        }
        ARouter.init(this)
    }
    // endregion

}
