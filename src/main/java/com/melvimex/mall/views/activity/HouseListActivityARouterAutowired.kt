package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.HouseService

/** Injector of HouseListActivity's @Autowired HouseService, as ARouter's processor writes it. */
class `HouseListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as HouseListActivity
        substitute.houseService = ARouter.getInstance().navigation(HouseService::class.java)
    }
}
