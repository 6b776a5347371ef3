/*
 * Fills SetupActivity's mainService from ARouter's service lookup when binds calls
 * ARouter.getInstance().inject(this).
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.MainService

class `SetupActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject is called with any other target type.
        val substitute = target as SetupActivity
        substitute.mainService = ARouter.getInstance().navigation(MainService::class.java)
    }
}
