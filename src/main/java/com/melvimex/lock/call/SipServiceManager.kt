/*
 * Connects a SIP intercom SDK to the app: autoInitSipService configures the web API and requests
 * an access token, and the first onPostAccessToken callback starts the SIP service, whose
 * readiness hook sets the call activity and attaches the incoming-call listener. That listener
 * feeds attachCall, which pushes each call's state to the emitter captured by observeCallState,
 * while every token callback refreshes door keys into the emitter captured by obtainAllDevices.
 * Answering, hanging up, unlocking and naming the device read the SDK's current call on demand,
 * and lifecycle callbacks re-add or remove the listener. One shared instance is kept through
 * instance().
 */
package com.melvimex.lock.call

import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.melvimex.base.http.Errors
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.manager.UserManager
import com.melvimex.lock.call.entity.AccessRequest
import com.melvimex.lock.call.listener.LinphoneCallInComingListener
import com.melvimex.lock.call.service.ILockWebApi
import com.melvimex.lock.call.service.ISipService
import com.melvimex.lock.call.service.ServiceWaitThread
import com.sipphone.sdk.SipCoreManager
import com.sipphone.sdk.SipCorePreferences
import com.sipphone.sdk.SipService
import com.sipphone.sdk.access.KeyInfo
import com.sipphone.sdk.access.WebReponse
import com.sipphone.sdk.access.WebUserApi
import io.reactivex.Emitter
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCoreException
import timber.log.Timber

class SipServiceManager(
    private val context: Context,
    private val callActivity: Class<out AppCompatActivity>,
    private val mUserWebApi: ILockWebApi
) : ISipService,
    WebUserApi.onAccessTokenListener,
    LifecycleObserver {

    companion object {

        const val showNotify = true

        @Volatile
        private var instance: SipServiceManager? = null

        /**
         * Double-checked locking on the volatile field; once an instance exists, later calls
         * return it and ignore their arguments.
         */
        fun instance(context: Context, callActivity: Class<out AppCompatActivity>, mUserWebApi: ILockWebApi): SipServiceManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = SipServiceManager(context, callActivity, mUserWebApi)
                    }
                }
            }
            return instance!!
        }
    }

    private var mCall: LinphoneCall? = null

    private var mEmitter: Emitter<LinphoneCall.State>? = null

    /**
     * Set on the first token response; guards against starting the SIP service twice and makes
     * checkCurrentCallState return null before then.
     */
    private var inited: Boolean = false

    private lateinit var mLinphoneCallInComingListener: LinphoneCallInComingListener

    //开启SIp服务监听线程
    private lateinit var mWaitThread: ServiceWaitThread
    private val mHandler = Handler()

    private var mKeyEmitter: Emitter<Result<List<KeyInfo>>>? = null


    /**
     * The web API and listener are set up only for a non-null user, but the token request is sent
     * in both cases.
     */
    override fun autoInitSipService(user: UserInfo?) {
        if (user != null) {
            this.mUserWebApi.init(context)
            // Falls back to a fixed host when the user has no http address.
            this.mUserWebApi.buildHttpServer(user.http ?: "203.0.113.10")
            this.mLinphoneCallInComingListener = LinphoneCallInComingListener(::attachCall)

        } else {
            Timber.d("初始化mUserWebApi失败，user为null，请检查！！！")
        }
        // 重新获取token
        mUserWebApi.accessToken(AccessRequest.obtainFromUser(user), this)

    }

    private fun startSipServer() {
        // start sip service
        context.startService(
            Intent(Intent.ACTION_MAIN).setClass(
                context,
                SipService::class.java
            )
        )
        // The wait thread gets the main-thread handler and onServiceReady as its callback, so
        // setup continues once the service is up.
        mWaitThread = ServiceWaitThread(mHandler, ::onServiceReady).apply {
            start()
        }

    }

    private fun onServiceReady() {
        Timber.d("启动Sip服务成功")

        SipService.instance().setActivityToLaunchOnIncomingReceived(callActivity)

        val prefs = SipCorePreferences.instance()
        prefs.setPushNotificationEnabled(true)


        // The listener is added only while the SDK manager still exists; otherwise no incoming
        // calls reach attachCall.
        SipCoreManager.getLcIfManagerNotDestroyedOrNull()
            ?.addListener(mLinphoneCallInComingListener)

    }


    /**
     * The first response starts the SIP service; every response, including later ones, requests
     * the device list and forwards each result to the key emitter if a subscriber has set one.
     */
    override fun onPostAccessToken(reponse: WebReponse?) {
        if (!inited) {
            startSipServer()
            inited = true
        }

        // 刷新门禁Key
        mUserWebApi.obtainAllDevices(AccessRequest.obtainFromUser(UserManager.INSTANCE)).debounce(
            1,
            TimeUnit.SECONDS
        ).map {
            mKeyEmitter?.onNext(it)
        }.subscribeOn(RxSchedulers.io)
            .subscribe({}, { Timber.e(it) })
    }


    override fun onPreAccessToken() {
    }

    override fun registerInComingEvent(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Answers the current call if one exists; an SDK exception is printed and swallowed, and
     * nothing happens when there is no call.
     */
    override fun intercom() {
        val core = SipCoreManager.getLc()
        val currentCall = core.currentCall
        if (currentCall != null) {
            // the following can raise exception
            try {
                core.acceptCall(currentCall)
            } catch (e: LinphoneCoreException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Ends the current call first, else the conference, else falls back to terminating all calls.
     */
    override fun hangup() {
        val core = SipCoreManager.getLc()
        val currentCall = core.currentCall
        if (currentCall != null) {
            core.terminateCall(currentCall)
        } else if (core.isInConference) {
            core.terminateConference()
        } else {
            core.terminateAllCalls()
        }
    }

    /**
     * Three cases: a connected call with running streams sends the DTMF tone '#' and reports
     * success at once; any other existing call asks the web API to unlock with the user and call,
     * turning errors into a failure Result; no call yields a failure Result.
     */
    override fun unlock(user: UserInfo?): Observable<Result<String>> {
        // 1) 通话链接中，给门禁发送 #，解锁
        // 2) 通话未链接，点击开锁按钮，调用Key，开锁
        val call = checkCurrentCall()
        return when {
            call != null && call.state == LinphoneCall.State.StreamsRunning -> {
                SipCoreManager.getLc().sendDtmf('#')
                val remoteAddress = call.remoteAddress
                Timber.d("通话链接中直接开锁，设备 ==> ${remoteAddress.displayName}")
                Observable.just(Result.success("锁已开"))
            }
            call != null -> {
                val remoteAddress = call.remoteAddress
                Timber.d("调用钥匙包开锁，设备 ==> ${remoteAddress?.userName}")
                mUserWebApi.unlock(AccessRequest.obtainFromUserAndCall(user, call))
                    .subscribeOn(RxSchedulers.io)
                    .observeOn(RxSchedulers.ui)
                    .onErrorReturn {
                        Result.failure(it)
                    }
            }
            else -> {
                // Only reached when call is null, so remoteAddress is always null here.
                val remoteAddress = call?.remoteAddress
                Timber.d("开锁失败，设备 ==> ${remoteAddress?.userName}")
                Observable.just(Result.failure(Errors.ServiceError("未知门禁")))
            }
        }
    }

    /**
     * Builds the caller label from the remote display name, falling back to the unknown-call text
     * when there is no call or reading the address throws.
     */
    override fun obtainDeviceName(): String {
        val call = checkCurrentCall()
        return if (call != null) {
            try {
                val remoteAddress = call.remoteAddress
                "来自${remoteAddress?.displayName}的呼叫"
            } catch (e: LinphoneCoreException) {
                e.printStackTrace()
                "未知呼叫"
            }
        } else {
            "未知呼叫"
        }
    }

    /**
     * Each subscription replaces the stored emitter, so only the most recent subscriber receives
     * state updates from attachCall.
     */
    override fun observeCallState(): Observable<LinphoneCall.State> {
        return Observable.create {
            mEmitter = it
        }
    }

    override fun checkCurrentCallState(): LinphoneCall.State? {
        if (!this.inited) {
            return null
        }

        val call = checkCurrentCall()
        Timber.d("checkInCall${call?.state}")
        if (call != null) {
            return call.state
        }
        return null
    }

    /**
     * Same pattern as observeCallState: the newest subscriber's emitter receives the key results
     * pushed from onPostAccessToken.
     */
    override fun obtainAllDevices(): Observable<Result<List<KeyInfo>>> {
        return Observable.create {
            mKeyEmitter = it
        }
    }

    /**
     * Remembers the call and pushes its state; a null call is stored but emits nothing.
     */
    private fun attachCall(call: LinphoneCall?) {
        this.mCall = call
        mCall?.let {
            mEmitter?.onNext(it.state)
        }
    }


    /**
     * Re-attaches the incoming-call listener when a registered owner is created, so calls stay
     * tracked after an earlier owner was destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Removing before adding keeps the listener registered once even if it is already
        // attached.
        SipCoreManager.getLcIfManagerNotDestroyedOrNull()?.let {
            it.removeListener(mLinphoneCallInComingListener)
            it.addListener(mLinphoneCallInComingListener)
        }
    }

    /**
     * Runs on ON_DESTROY despite its name, detaching the listener from the SDK if the manager
     * still exists.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onStop() {
        Timber.d("onStop")
        SipCoreManager.getLcIfManagerNotDestroyedOrNull()
            ?.removeListener(mLinphoneCallInComingListener)
    }

    private fun checkCurrentCall(): LinphoneCall? {
        // Avoids touching the SDK core before the manager exists, returning null instead.
        if (!SipCoreManager.isInstanciated()) {
            return null
        }
        val core = SipCoreManager.getLc()
        return core.currentCall
    }
}
