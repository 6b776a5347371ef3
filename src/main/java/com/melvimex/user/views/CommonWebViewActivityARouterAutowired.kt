/*
 * Copies the title, uri and type intent extras into a CommonWebViewActivity's fields; type keeps
 * its current value when the extra is absent, while title and uri become null. Any other target
 * type fails the cast.
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
public class `CommonWebViewActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as CommonWebViewActivity
    substitute.title = substitute.getIntent().getStringExtra("title")
    substitute.uri = substitute.getIntent().getStringExtra("uri")
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type)
  }
}
