/*
 * Copies the "state" int extra from the launching intent into InvalidCouponActivity.state, keeping
 * the field's current value when the extra is absent.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the class name "<target>$$ARouter$$Autowired"
class `InvalidCouponActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as InvalidCouponActivity
        // The cast means this injector works only for InvalidCouponActivity targets.
        substitute.state = substitute.intent.getIntExtra("state", substitute.state)
    }
}
