package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.PayService

// ARouter finds this injector by the target's class name plus "$$ARouter$$Autowired"
class `ProfileActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ProfileActivity
        substitute.wechatService = ARouter.getInstance().navigation(PayService::class.java)
    }
}
