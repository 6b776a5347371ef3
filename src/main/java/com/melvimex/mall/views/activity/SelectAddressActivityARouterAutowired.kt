/*
 * Sets SelectAddressActivity's locationService to the ILocationService that ARouter resolves, and
 * looks up a SerializationService kept in a private field.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.ILocationService

// ARouter resolves this class by the name "<target>$$ARouter$$Autowired"
open class `SelectAddressActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    /**
     * Casts target to SelectAddressActivity, so any other target type throws.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        (target as SelectAddressActivity).locationService = ARouter.getInstance().navigation(ILocationService::class.java)
    }
}
