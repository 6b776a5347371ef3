/*
 * Fills HomeTabsActivity.fromGroup when ARouter injects it: the target is cast to that activity,
 * and the "fromGroup" boolean extra is read, keeping the field's current value when the extra is
 * absent.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HomeTabsActivity$$ARouter$$Autowired` : ISyringe {
  
  private var serializationService: SerializationService? = null
  
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as HomeTabsActivity
    substitute.fromGroup = substitute.intent.getBooleanExtra("fromGroup", substitute.fromGroup)
  }
}
