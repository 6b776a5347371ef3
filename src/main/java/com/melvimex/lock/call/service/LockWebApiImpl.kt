/*
 * Wraps the SDK's user and key-case web clients; init must run first or each request throws
 * ExceptionInInitializerError. Key-case requests start at once, and their replies reach an
 * Observable through a LinphoneKeyCaseListener set on subscription, emitting Result values without
 * ever completing.
 */
package com.melvimex.lock.call.service

import android.content.Context

import com.melvimex.lock.call.entity.AccessRequest
import com.melvimex.lock.call.listener.LinphoneKeyCaseListener
import com.sipphone.sdk.access.KeyInfo
import com.sipphone.sdk.access.WebApiConstants
import com.sipphone.sdk.access.WebKeyCaseApi
import com.sipphone.sdk.access.WebUserApi

import io.reactivex.Observable

class LockWebApiImpl : ILockWebApi {
    private var mWebUserApi: WebUserApi? = null

    private var mKeyCaseApi: WebKeyCaseApi? = null

    /**
     * Creates each client only when absent, so repeated calls keep the first instances and ignore
     * later contexts.
     */
    override fun init(context: Context) {
        if (mWebUserApi == null) {
            mWebUserApi = WebUserApi(context)
        }
        if (mKeyCaseApi == null) {
            mKeyCaseApi = WebKeyCaseApi(context)
        }
    }

    override fun buildHttpServer(address: String) {
        val httpServer = "http://$address"
        WebApiConstants.setHttpServer(httpServer)
    }

    override fun accessToken(
        accessRequest: AccessRequest,
        listener: WebUserApi.onAccessTokenListener
    ) {
        checkWebApiInitial()
        mWebUserApi?.let {
            it.setOnAccessTokenListener(listener)
            it.accessToken(accessRequest.uuid, accessRequest.userName)
        }
    }

    override fun unlock(accessRequest: AccessRequest): Observable<Result<String>> {
        checkKeyCaseApiInitial()
        mKeyCaseApi?.apply {
            getKeyCase(
                accessRequest.tenantCode,
                accessRequest.uuid,
                accessRequest.userName
            )
        }

        // Opens the door of every key case whose device name matches the request
        return Observable.create { emitter ->
            mKeyCaseApi?.setOnKeyCaseListener(LinphoneKeyCaseListener({ keyCases ->
                keyCases?.forEach {
                    // A key case matches only on exact device name; every match triggers its own
                    // openDoor, and if none matches nothing is emitted from this callback.
                    if (accessRequest.device == it.deviceName) {
                        unlockReal(
                            accessRequest,
                            it.localDirectory
                        )
                    }
                }
            }, {
                emitter.onNext(Result.success("开锁成功"))
            }, {
                emitter.onNext(Result.failure(it))
            }))
        }
    }

    /**
     * Emits the fetched key cases as a success, a null list becoming an empty one; the open-door
     * success callback is left empty here.
     */
    override fun obtainAllDevices(accessRequest: AccessRequest): Observable<Result<List<KeyInfo>>> {
        checkKeyCaseApiInitial()
        // Empty tenant code or uuid fall back to fixed defaults
        mKeyCaseApi?.getKeyCase(
            if (accessRequest.tenantCode.isEmpty()) "T0001" else accessRequest.tenantCode,
            if (accessRequest.uuid.isEmpty()) "EDBB8B5F-82C6-4627-AB3B-D1069E33D21D" else accessRequest.uuid,
            accessRequest.userName
        )

        return Observable.create { emitter ->
            mKeyCaseApi?.setOnKeyCaseListener(LinphoneKeyCaseListener({ keyCases ->
                emitter.onNext(Result.success(keyCases ?: emptyList()))
            }, {
            }, {
                emitter.onNext(Result.failure(it))
            }))
        }
    }

    /**
     * let yields true whenever the client is set, so the elvis branch throws only when init has
     * not run.
     */
    private fun checkWebApiInitial() = mWebUserApi?.let { true } ?: throw ExceptionInInitializerError("请先初始化mWebUserApi!")

    private fun checkKeyCaseApiInitial() = mKeyCaseApi?.let { true } ?: throw ExceptionInInitializerError("请先初始化mKeyCaseApi!")

    /**
     * The key case's localDirectory is what openDoor receives as its device argument.
     */
    private fun unlockReal(accessRequest: AccessRequest, device: String) {
        mKeyCaseApi?.apply {
            openDoor(
                accessRequest.tenantCode,
                accessRequest.uuid,
                accessRequest.userName,
                device
            )
        }
    }
}
