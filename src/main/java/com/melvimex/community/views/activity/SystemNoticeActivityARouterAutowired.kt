/*
 * Used as ARouter's injector for SystemNoticeActivity: it sets systemNoticeService to the
 * ISystemNoticeService implementation that ARouter finds.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.ISystemNoticeService

class `SystemNoticeActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SystemNoticeActivity
        // The field takes whatever this lookup returns, and the activity dereferences it with !!
        // afterwards.
        substitute.systemNoticeService = ARouter.getInstance().navigation(ISystemNoticeService::class.java)
    }
}
