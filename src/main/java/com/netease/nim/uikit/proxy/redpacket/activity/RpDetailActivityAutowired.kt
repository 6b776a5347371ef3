/*
 * Copies the launching intent's extras into the activity's routed fields when ARouter injects it.
 * If the extra is absent, from keeps its current value. If their extras are absent, rpDetail and
 * rid become null.
 */
package com.netease.nim.uikit.proxy.redpacket.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RpDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as RpDetailActivity
    substitute.from = substitute.intent.getBooleanExtra("from", substitute.from)

    substitute.rpDetail = substitute.intent.getParcelableExtra("rpDetail")
    substitute.rid = substitute.intent.getStringExtra("rid")

  }
}
