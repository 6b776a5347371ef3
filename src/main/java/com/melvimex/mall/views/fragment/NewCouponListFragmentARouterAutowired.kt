/*
 * Generated ARouter injector that copies the serializable "carts" argument into the fragment's
 * carts field. The target must be a NewCouponListFragment that has arguments, or the cast or `!!`
 * throws.
 */
package com.melvimex.mall.views.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewCouponListFragment$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as NewCouponListFragment
    substitute.carts = substitute.arguments!!.getSerializable("carts") 
      as java.util.ArrayList<com.melvimex.mall.entity.ChartItemDate>?
  }
}
