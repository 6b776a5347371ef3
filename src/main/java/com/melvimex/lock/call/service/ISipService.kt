/*
 * Declares the SIP intercom contract: querying and observing Linphone call state, hanging up or
 * starting intercom, registering incoming-call handling tied to a lifecycle owner, and unlock and
 * device lookup returning Observables of Result.
 */
package com.melvimex.lock.call.service

import androidx.lifecycle.LifecycleOwner

import com.melvimex.base.http.entity.UserInfo
import com.sipphone.sdk.access.KeyInfo

import io.reactivex.Observable

import org.linphone.core.LinphoneCall

interface ISipService {
    fun checkCurrentCallState(): LinphoneCall.State?

    fun hangup()

    fun intercom()

    fun registerInComingEvent(lifecycleOwner: LifecycleOwner)

    fun observeCallState(): Observable<LinphoneCall.State>

    fun obtainAllDevices(): Observable<Result<List<KeyInfo>>>

    fun unlock(user: UserInfo?): Observable<Result<String>>

    fun autoInitSipService(user: UserInfo?)

    fun obtainDeviceName(): String?
}
