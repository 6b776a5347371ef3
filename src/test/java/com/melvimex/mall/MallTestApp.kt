package com.melvimex.mall

import android.content.Context
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.BaseApplication
import com.melvimex.base.loadsir.callback.CustomCallback
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LoadingCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.callback.LottieLoadingChatCallback
import com.melvimex.base.loadsir.callback.TimeoutCallback
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.comm.di.globalRepositoryModule
import com.melvimex.comm.di.httpClientModule
import com.melvimex.comm.di.serializableModule
import com.melvimex.community.SessionHelper
import com.melvimex.community.provider.NimLocationProvider
import com.melvimex.lock.module.lockDbModule
import com.melvimex.lock.module.lockServiceModule
import com.melvimex.mall.module.mallDbModule
import com.melvimex.mall.module.mallServiceModule
import com.melvimex.user.module.userDbModule
import com.melvimex.user.module.userServiceModule
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nim.uikit.proxy.redpacket.module.redPacketServiceModule
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.tencent.mmkv.MMKV
import org.kodein.di.Kodein
import org.kodein.di.android.androidModule
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * SSApplication's start as far as the mall needs it: its Kodein container (the mall's modules, the
 * user part's for signing in, the community's (CommService, IM), the lock part's for the door keys), ARouter, MMKV, the status pages,
 * swipe-back, and the NIM SDK with the UI kit (customer-service chat, sharing to friends).
 */
class MallTestApp : BaseApplication() {
    override val kodein: Kodein = Kodein {
        bind<Context>() with singleton { this@MallTestApp }
        import(androidModule(this@MallTestApp))
        import(androidXModule(this@MallTestApp))
        import(userServiceModule)
        import(userDbModule)
        import(com.melvimex.community.module.communityServiceModule)
        import(com.melvimex.community.module.communityDbModule)
        import(mallServiceModule)
        import(mallDbModule)
        import(lockServiceModule)
        import(lockDbModule)
        import(redPacketServiceModule)
        import(httpClientModule)
        import(globalRepositoryModule)
        import(serializableModule)
    }

    override fun onCreate() {
        super.onCreate()
        // ARouter keeps the first test's Application: let it start over on this one.
        for (cls in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            cls.getDeclaredField("hasInit").apply { isAccessible = true }.set(null, false)
        }
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
        ARouter.init(this)
        MMKV.initialize(this)
        BGASwipeBackHelper.init(this, null)
        LoadSir.beginBuilder().addCallback(ErrorCallback()).addCallback(EmptyCallback()).addCallback(LoadingCallback())
            .addCallback(TimeoutCallback()).addCallback(CustomCallback()).addCallback(LottieLoadingCallback())
            .addCallback(LottieLoadingChatCallback()).setDefaultCallback(LottieLoadingCallback::class.java).commit()
        NIMClient.init(this, null, SDKOptions())
        SessionHelper.initRedPacket(this)
        NimUIKit.init(this, UIKitOptions())
        NimUIKit.setLocationProvider(NimLocationProvider())
        SessionHelper.init()
    }
}
