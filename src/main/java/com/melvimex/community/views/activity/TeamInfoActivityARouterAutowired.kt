/*
 * Copies routing arguments into TeamInfoActivity: inject reads the teamId string extra from the
 * launch intent into the activity's teamId field.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TeamInfoActivity$$ARouter$$Autowired` : ISyringe {



    private var serializationService: SerializationService? = null

    // Fills the activity's autowired fields from its launch intent
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // target must be a TeamInfoActivity, otherwise the cast throws ClassCastException.
        val substitute: TeamInfoActivity = target as TeamInfoActivity
        // getStringExtra gives null when the extra is absent, and the listeners' teamId!! then
        // throws.
        substitute.teamId = substitute.intent.getStringExtra("teamId")
    }
}
