/*
 * Sets LinphoneCallInComingListener's notifyService by looking up the INotificationService
 * provider through ARouter; the listener's init block triggers this by passing itself to inject.
 */
package com.melvimex.lock.call.listener

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.INotificationService

// ARouter finds this injector by the target's class name plus "$$ARouter$$Autowired"
open class `LinphoneCallInComingListener$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(o: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Unchecked cast, so passing any other object throws ClassCastException.
        val target: LinphoneCallInComingListener = o as LinphoneCallInComingListener
        target.notifyService = ARouter.getInstance().navigation(INotificationService::class.java)
    }
}
