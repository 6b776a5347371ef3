/*
 * ARouter field injector that copies the "carts" argument into CouponListFragment.carts.
 */
package com.melvimex.mall.views.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.mall.entity.ChartItemDate

class `CouponListFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CouponListFragment
        // arguments!! throws if the fragment has no arguments. A missing key leaves carts null, so
        // no cart filtering is applied.
        substitute.carts = substitute.arguments!!.getSerializable("carts") as ArrayList<ChartItemDate>?
    }
}
