package com.melvimex.mall

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.ILocationService
import com.melvimex.comm.arouter.MainService

/** Injector of MallHomeFragment's @Autowired services, as ARouter's processor writes it. */
class `MallHomeFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MallHomeFragment
        substitute.locationService = ARouter.getInstance().navigation(ILocationService::class.java)
        substitute.mainService = ARouter.getInstance().navigation(MainService::class.java)
    }
}
