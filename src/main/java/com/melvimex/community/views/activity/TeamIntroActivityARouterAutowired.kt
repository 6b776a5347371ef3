/*
 * Copies route extras into a TeamIntroActivity when ARouter.inject() is called from its binds:
 * "teamId" as a long and "invite_account" as a nullable string.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `TeamIntroActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = `object` as TeamIntroActivity
        // Passing the current value as the default means a missing extra leaves teamId at 0, which
        // binds rejects.
        substitute.teamId=substitute.intent.getLongExtra("teamId", substitute.teamId)
        substitute.inviteAccount=substitute.intent.getStringExtra("invite_account")

    }
}
