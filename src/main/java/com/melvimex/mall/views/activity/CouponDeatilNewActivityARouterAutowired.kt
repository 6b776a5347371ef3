package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.IMMessageService

/**
 * Injector of CouponDeatilNewActivity's @Autowired fields, as ARouter's processor writes it: the
 * "id" extra into couponId (kept when absent) and the IMMessageService.
 */
class `CouponDeatilNewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CouponDeatilNewActivity
        substitute.couponId = substitute.intent.getIntExtra("id", substitute.couponId)
        substitute.imMessageService = ARouter.getInstance().navigation(IMMessageService::class.java)
    }
}
