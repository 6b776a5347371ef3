package com.melvimex.user

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.HouseService
import com.melvimex.comm.arouter.IMService

// ARouter finds this injector by the target's class name plus "$$ARouter$$Autowired"
class `ProfileHomeFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ProfileHomeFragment
        substitute.imService = ARouter.getInstance().navigation(IMService::class.java)
        substitute.userUpdateService = ARouter.getInstance().navigation(HouseService::class.java)
    }
}
