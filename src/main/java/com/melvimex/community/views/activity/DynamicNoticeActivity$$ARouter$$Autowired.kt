/*
 * Copies the launching Intent's "type" int extra into DynamicNoticeActivity.type when ARouter
 * injects the activity; if the extra is missing, the field keeps its current value, so it stays 0
 * unless already set.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `DynamicNoticeActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as DynamicNoticeActivity
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type)
  }
}
