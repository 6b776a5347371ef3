/*
 * Sets UserPageActivity.userId from the launching intent's "user_id" long extra when ARouter
 * injects the activity.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UserPageActivity$$ARouter$$Autowired` : ISyringe {
    private  var serializationService: SerializationService? =null
    public override fun inject(target: kotlin.Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as UserPageActivity
        // Falls back to the field's current value when the extra is missing, so userId stays 0 by
        // default.
        substitute.userId = substitute.getIntent().getLongExtra("user_id", substitute.userId)
    }
}
