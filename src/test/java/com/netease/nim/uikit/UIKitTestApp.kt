package com.netease.nim.uikit

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.BaseApplication
import com.melvimex.comm.di.globalRepositoryModule
import com.melvimex.comm.di.httpClientModule
import com.melvimex.comm.di.serializableModule
import com.melvimex.community.SessionHelper
import com.melvimex.community.module.communityDbModule
import com.melvimex.community.module.communityServiceModule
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
 * SSApplication's start as far as this part needs it: its Kodein container (community's service
 * module binds the CommService the group-buys use), ARouter, MMKV, the NIM SDK and UI kit, and
 * community's SessionHelper, which joins this part's parser, chat cards and "+" actions to the chat.
 */
class UIKitTestApp : BaseApplication() {
    override val kodein: Kodein = Kodein {
        bind<Context>() with singleton { this@UIKitTestApp }
        import(androidModule(this@UIKitTestApp))
        import(androidXModule(this@UIKitTestApp))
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
        NIMClient.init(this, null, SDKOptions())
        SessionHelper.initRedPacket(this)
        NimUIKit.init(this, UIKitOptions())
        SessionHelper.init()
    }
}
