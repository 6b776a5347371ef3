/*
 * Fills an IMUserSetupActivity's userId from the long extra "user_id" of the intent that started
 * it, when ARouter calls inject.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `IMUserSetupActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as IMUserSetupActivity
        // If the extra is absent, the field keeps its current value, which is 0 by default.
        substitute.userId = substitute.intent.getLongExtra("user_id", substitute.userId)
    }
}
