/*
 * Copies the "id" intent extra into TopicInfoActivity's id field when ARouter.inject is called on
 * that activity. The object passed in must be a TopicInfoActivity, or the cast fails.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name.
public class `TopicInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as TopicInfoActivity

        substitute.id = substitute.intent.getStringExtra("id")
    }
}
