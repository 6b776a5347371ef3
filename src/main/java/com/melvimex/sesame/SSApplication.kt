/*
 * Starts the app process and wires its services. A Kodein container binds the application as the
 * Context and imports the feature, HTTP, repository and serialization modules. attachBaseContext
 * runs first and installs MultiDex and Tinker. onCreate then sets up routing, MMKV storage,
 * logging and Stetho before initPlugins. initPlugins starts the IM client in every process, but
 * the red packet, swipe-back, load-state page, UI kit and screenshot setup run only in the main
 * process. UMeng and OPPO push are set up in every process.
 */
package com.melvimex.sesame

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.multidex.MultiDex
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
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.repository.UserInfoRepository
import com.melvimex.community.SessionHelper
import com.melvimex.community.provider.NimLocationProvider
import com.melvimex.sesame.config.NimSDKOptionConfig
import com.melvimex.sesame.crash.CrashHandler
import com.melvimex.sesame.push.PushContentProvider
import com.melvimex.sesame.receiver.SSOppoPushMessageService
import com.melvimex.sesame.util.ScreenCaptureHelper
import com.melvimex.util.logger.initLogger
import com.facebook.stetho.Stetho
import com.heytap.mcssdk.PushManager
import com.heytap.mcssdk.callback.PushAdapter
import com.huawei.hms.support.common.ActivityMgr
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nim.uikit.business.contact.core.query.PinYin
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.mixpush.NIMPushClient
import com.netease.nimlib.sdk.util.NIMUtil
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import org.kodein.di.Kodein
import org.kodein.di.android.androidModule
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import timber.log.Timber

class SSApplication : BaseApplication(), CameraXConfig.Provider {

    override val kodein: Kodein = Kodein {

        // Any dependency that asks for a Context gets this application object, not an activity.
        bind<Context>() with singleton { this@SSApplication }
        import(androidModule(this@SSApplication))
        import(androidXModule(this@SSApplication))
        import(com.melvimex.user.module.userServiceModule)
        import(com.melvimex.user.module.userDbModule)
        import(com.melvimex.community.module.communityServiceModule)
        import(com.melvimex.community.module.communityDbModule)
        import(com.melvimex.mall.module.mallServiceModule)
        import(com.melvimex.mall.module.mallDbModule)
        import(com.melvimex.lock.module.lockServiceModule)
        import(com.melvimex.lock.module.lockDbModule)
        import(com.netease.nim.uikit.proxy.redpacket.module.redPacketServiceModule)
        import(httpClientModule)
        import(globalRepositoryModule)
        import(serializableModule)
    }

    override fun onCreate() {
        super.onCreate()
        // INSTANCE is set before any other setup, so code run by the later steps can already reach
        // the application.
        INSTANCE = this
        sDebug = false
        initARouter()
        // This must come before initPlugins, because initIM reads the uid and token from
        // MMKV.defaultMMKV().
        MMKV.initialize(this)
        initLogger(false)
        initStetho()
        initPlugins()
        // Reads the installed versionName with no extra flags and stores it on UserManager.
        UserManager.version = packageManager.getPackageInfo(packageName, 0).versionName
        // bugly
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
        // crash handler
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance())

    }

    /**
     * 初始化其它服务
     */
    private fun initPlugins() {
        // initIM runs before the process check, so the IM client is started in every process; its
        // returned account goes to initUIKit.
        val account = initIM()
        if (NIMUtil.isMainProcess(this)) {
            SessionHelper.initRedPacket(this)
            BGASwipeBackHelper.init(this, null)
            loadSir()
            initUIKit(account)
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false)
            // The callback may receive a null path, and it stores whatever path it gets in
            // NimUIKit.FILE_PATH.
            ScreenCaptureHelper.getInstance().init(object :
                ScreenCaptureHelper.OnScreenshotCallback {
                override fun callback(path: String?) {
                    Timber.d("捕获到截屏图片${path}")
                    NimUIKit.FILE_PATH = path

                }
            })

        }

        // This sits outside the main-process block, so UMeng and OPPO push are set up in every
        // process.
        initUMeng()

    }

    private fun initUMeng() {
        /*友盟第三方初始化*/
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        //微信 appid appsecret
        UMShareAPI.get(this)

        UMConfigure.setLogEnabled(true)

        /**
         * 此处参数按照正常要求分别为
         * context
         * appKey：在友盟注册应用的appkey
         * channel：渠道代码
         * deviceType：传入UMConfigure.DEVICE_TYPE_PHONE代表手机
         * pushSecret：推送密钥
         */
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            "sesame",
            UMConfigure.DEVICE_TYPE_PHONE,
            "YOUR_UMENG_PUSH_SECRET"
        )

        registerOppoPush()
    }


    private fun registerOppoPush() {

        // Registration finishes asynchronously. onRegister copies the returned registerId into the
        // static SSOppoPushMessageService.OPPO_PUSH_TOKEN, which stays unset until then.
        PushManager.getInstance().register(
            getApplicationContext(),
            "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET",
            object : PushAdapter() {
                override fun onRegister(p0: Int, registerId: String) {
                    super.onRegister(p0, registerId)
                    SSOppoPushMessageService.OPPO_PUSH_TOKEN = registerId
                }
            }
        )

        ActivityMgr.INST.init(this)
    }

    /**
     * Runs only after initIM, so NIMClient is already initialized. The account is set before
     * NimUIKit.init is called.
     */
    private fun initUIKit(account: String?) {
        // 初始化
        PinYin.init(this)

        NimUIKit.setAccount(account);
        NimUIKit.init(this, buildUIKitOptions());

        // 设置地理位置提供者。如果需要发送地理位置消息，该参数必须提供。如果不需要，可以忽略。
        NimUIKit.setLocationProvider(NimLocationProvider());

        // 会话窗口的定制初始化。
        SessionHelper.init();

        // 添加自定义推送文案以及选项，请开发者在各端（Android、IOS、PC、Web）消息发送时保持一致，以免出现通知不一致的情况
        NimUIKit.setCustomPushContentProvider(PushContentProvider())

        // 添加混合推送处理器
        NIMPushClient.registerMixPushMessageHandler(com.melvimex.sesame.push.MixPushMessageHandler())
    }

    /**
     * Builds the login from the uid and token that UserInfoRepository keeps in the default MMKV
     * instance, and returns the same uid text as the account.
     */
    private fun initIM(): String? {
        val userInfoRepository = UserInfoRepository.getInstance(MMKV.defaultMMKV())
        val uid = userInfoRepository.uid
        val token = userInfoRepository.token
        Timber.d("uname ==> $uid")
        NIMClient.init(
            this, LoginInfo(uid.toString(), token),
            NimSDKOptionConfig.getSDKOptions(this)
        )
        return uid.toString()
    }

    /**
     * Sets only the cache directory name and always returns a new, non-null options object.
     */
    private fun buildUIKitOptions(): UIKitOptions? {
        val options = UIKitOptions()
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = "sesame"
        return options
    }

    //注册加载状态页
    private fun loadSir() {
        // Registers every state page once for the whole app. LottieLoadingCallback is the page
        // shown first, until a caller switches to another.
        LoadSir.beginBuilder()
            .addCallback(ErrorCallback())//添加各种状态页
            .addCallback(EmptyCallback())
            .addCallback(LoadingCallback())
            .addCallback(TimeoutCallback())
            .addCallback(CustomCallback())
            .addCallback(LottieLoadingCallback())
            .addCallback(LottieLoadingChatCallback())
            .setDefaultCallback(LottieLoadingCallback::class.java)//设置默认状态页
            .commit()
    }

    private fun initARouter() {
        ARouter.init(this)
    }

    private fun initStetho() {
        // ANDing the flags with FLAG_DEBUGGABLE gives 0 for a non-debuggable build, so Stetho
        // starts only in debuggable builds.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) return
        Stetho.initializeWithDefaults(this)
    }

    private fun initLeakCanary() {
        // LeakCanary runs its heap analysis in a separate process, and installing there is
        // skipped.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }
        LeakCanary.install(this)
    }

    /**
     * Because the class implements CameraXConfig.Provider, CameraX takes its default Camera2
     * configuration from here.
     */
    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }

    override fun attachBaseContext(base: Context?) {
        // attachBaseContext runs before onCreate. MultiDex is installed here so classes in the
        // secondary dex files can load during onCreate, and Bugly's Tinker hook is installed after
        // it.
        super.attachBaseContext(base)
        MultiDex.install(base)
        Beta.installTinker()
    }
}
