/*
 * Polls SipService.isReady every 30 ms on its own thread, then runs onServiceReady on the
 * handler's thread; an interrupt ends the thread with a RuntimeException and the callback never
 * runs.
 */
package com.melvimex.lock.call.service

import android.os.Handler

import com.sipphone.sdk.SipService

class ServiceWaitThread(
    private val mHandler: Handler,
    val onServiceReady: () -> Unit
) : Thread() {
    override fun run() {
        while (!SipService.isReady()) {
            try {
                sleep(30)
            } catch (e: InterruptedException) {
                throw RuntimeException("waiting thread sleep() has been interrupted")
            }
        }
        mHandler.post { onServiceReady.invoke() }
    }
}
