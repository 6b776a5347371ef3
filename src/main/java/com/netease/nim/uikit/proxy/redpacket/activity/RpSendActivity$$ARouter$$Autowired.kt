/*
 * Reads the "id", "team" and "tpe" intent extras into the matching RpSendActivity fields; a
 * missing "tpe" keeps the field's current value.
 */
package com.netease.nim.uikit.proxy.redpacket.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nimlib.sdk.team.model.Team

public class `RpSendActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null


  override fun inject(target: Any) {
    // Looks up the serialization service before the target is cast, so an argument that is not an
    // RpSendActivity fails only after that lookup.
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val name = target as RpSendActivity
    name . id = name . intent . getStringExtra ( "id" )
    name . team = name . intent . getSerializableExtra ( "team" ) as Team?
    name . tpe = name . intent . getIntExtra ( "tpe" ,name . tpe )
  }
}
