/*
 * Fills SystemNoticeActivity's route fields when ARouter.inject is called. from takes the intent's
 * "from" int extra and keeps its current value when the extra is absent. mainRouter is looked up
 * as an ARouter service.
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.MainRouterService

class `SystemNoticeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SystemNoticeActivity
        substitute.from = substitute.intent.getIntExtra("from",substitute.from)
        substitute.mainRouter = ARouter.getInstance().navigation(MainRouterService::class.java)
    }
}
