/*
 * Used as ARouter's injector for SilenceMemberActivity: it copies the launching intent's "teamId"
 * string extra into the activity's teamId field, which stays null if the extra is absent.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SilenceMemberActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SilenceMemberActivity
        substitute.teamId = substitute.intent.getStringExtra("teamId")
    }
}
