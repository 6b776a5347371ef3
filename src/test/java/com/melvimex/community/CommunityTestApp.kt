package com.melvimex.community

import android.content.Context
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
import com.melvimex.community.module.communityDbModule
import com.melvimex.community.module.communityServiceModule
import com.melvimex.community.provider.NimLocationProvider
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
 * SSApplication's start as far as the community part needs it: its Kodein container (the
 * community's service and database modules among them), ARouter, MMKV, the default status pages,
 * the NIM SDK and UI kit with the community's location provider and SessionHelper's chat joins.
 */
class CommunityTestApp : BaseApplication() {
    override val kodein: Kodein = Kodein {
        bind<Context>() with singleton { this@CommunityTestApp }
        import(androidModule(this@CommunityTestApp))
        import(androidXModule(this@CommunityTestApp))
        import(communityServiceModule)
        import(communityDbModule)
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
