/*
 * Handles Linphone core events for calls. Each call state change goes to the supplied callback and
 * refreshes the in-call icon. An incoming call opens the /lock/incoming route, and a released call
 * clears the icon and hides the service notification. ARouter injection fills the notification
 * service field at construction. A helper builds a caller label from the current call's remote
 * display name.
 */
package com.melvimex.lock.call.listener

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.INotificationService
import com.sipphone.sdk.SipCoreManager
import com.sipphone.sdk.SipService
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreException
import org.linphone.core.LinphoneCoreListenerBase
import org.linphone.core.LinphoneProxyConfig
import timber.log.Timber

class LinphoneCallInComingListener(val call : (LinphoneCall?) -> Unit) : LinphoneCoreListenerBase() {
    @JvmField
    var notifyService : INotificationService? = null

    init {
        // Runs the generated $$ARouter$$Autowired injector, which sets notifyService.
        ARouter.getInstance().inject(this)
    }

    override fun registrationState(
        lc: LinphoneCore?,
        cfg: LinphoneProxyConfig?,
        state: LinphoneCore.RegistrationState?,
        smessage: String?
    ) {
        Timber.d(state.toString())
    }

    override fun callState(
        lc: LinphoneCore?,
        call: LinphoneCall?,
        state: LinphoneCall.State?,
        message: String?
    ) {
        this.call.invoke(call)
        SipService.instance().refreshIncallIcon(call)
        if (state == LinphoneCall.State.IncomingReceived){
            ARouter.getInstance().build("/lock/incoming").navigation()
        }else if (state == LinphoneCall.State.CallReleased){
            SipService.instance().refreshIncallIcon(null)
            SipService.instance().hideServiceNotification()
        }

    }


    fun obtainDeviceName():String{
        val lc = SipCoreManager.getLc()
        val currentCall = lc.currentCall
        if (currentCall != null) {
            try {
                return "来自" + currentCall.remoteAddress?.displayName + "的呼叫"
            } catch (e: LinphoneCoreException) {
                e.printStackTrace()
            }
        }
        // Returned when there is no current call or when reading the remote address throws.
        return "未知呼叫"
    }



}
