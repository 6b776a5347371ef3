package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.HouseService
import com.melvimex.comm.arouter.PayService

// ARouter finds this injector by the target's class name plus "$$ARouter$$Autowired"
class `RechargeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RechargeActivity
        substitute.payService = ARouter.getInstance().navigation(PayService::class.java)
        substitute.houseService = ARouter.getInstance().navigation(HouseService::class.java)
    }
}
