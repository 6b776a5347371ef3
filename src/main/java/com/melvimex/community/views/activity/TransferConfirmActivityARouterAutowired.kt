/*
 * Copies the launching Intent's extras into TransferConfirmActivity's four routed fields when
 * ARouter.inject runs.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.business.session.extension.TransferAttachment

class `TransferConfirmActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val activity = target as TransferConfirmActivity
    activity.id = activity.intent.getStringExtra("id")
    activity.messageId = activity.intent.getStringExtra("messageId")
    activity.fromAccount = activity.intent.getStringExtra("fromAccount")
    // The attachment is read as a Serializable and cast; any missing extra leaves its field null.
    activity.attachment = activity.intent.getSerializableExtra("attachment") as TransferAttachment?
  }
}
