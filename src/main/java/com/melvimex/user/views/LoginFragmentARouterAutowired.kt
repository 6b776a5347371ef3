/*
 * Fills LoginFragment's wechatService with the PayService found through ARouter when the fragment
 * calls inject. The target is cast to LoginFragment, so any other type throws ClassCastException.
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.PayService

// ARouter finds this class by the target's class name plus "$$ARouter$$Autowired"
class `LoginFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LoginFragment

        substitute.wechatService = ARouter.getInstance().navigation(PayService::class.java)
    }
}
