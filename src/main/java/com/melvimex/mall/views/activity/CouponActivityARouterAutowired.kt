/*
 * Copies the "carts" extra from a CouponActivity's launching intent into its carts field when
 * ARouter injects that activity.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.mall.entity.ChartItemDate

/**
 * Injector that ARouter looks up by name for [CouponActivity].
 */
class `CouponActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if any other object is passed in.
        val substitute = `object` as CouponActivity
        // Gives null when the extra is absent; the element type is not checked by this cast.
        substitute.carts = substitute.intent.getSerializableExtra("carts") as java.util.ArrayList<ChartItemDate>?
    }
}
