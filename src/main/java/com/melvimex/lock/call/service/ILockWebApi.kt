/*
 * Declares the lock web operations: SDK setup with a context, choosing the HTTP server, token
 * requests answered through a listener, and unlock or device listing delivered as Observables of
 * Result.
 */
package com.melvimex.lock.call.service

import android.content.Context

import com.melvimex.lock.call.entity.AccessRequest
import com.sipphone.sdk.access.KeyInfo
import com.sipphone.sdk.access.WebUserApi

import io.reactivex.Observable

interface ILockWebApi {
    fun init(context: Context)

    fun buildHttpServer(address: String)

    fun accessToken(accessRequest: AccessRequest, listener: WebUserApi.onAccessTokenListener)

    fun unlock(accessRequest: AccessRequest): Observable<Result<String>>

    fun obtainAllDevices(accessRequest: AccessRequest): Observable<Result<List<KeyInfo>>>
}
