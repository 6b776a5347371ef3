/*
 * Fills PayOrderActivity's @JvmField properties when binds calls ARouter inject. The router
 * services are looked up by type, and the coupon fields come from intent extras.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.HouseService
import com.melvimex.comm.arouter.PayService

class `PayOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PayOrderActivity
        substitute.payService = ARouter.getInstance().navigation(PayService::class.java)
        substitute.houseService = ARouter.getInstance().navigation(HouseService::class.java)
        substitute.couponName = substitute.intent.getStringExtra("couponName")
        // Falls back to the current value, 0.0 unless set, so a missing extra leaves binds on the
        // order path.
        substitute.couponPrice = substitute.intent.getDoubleExtra("couponPrice", substitute.couponPrice)
    }
}
