/*
 * Fills the activity's fields when inject is called: both services come from ARouter, and goodId
 * and fromGroup come from intent extras.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.IMMessageService
import com.melvimex.comm.arouter.IMService

class `GoodInfoDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as GoodInfoDetailActivity
        substitute.imService = ARouter.getInstance().navigation(IMService::class.java)
        // Missing extras keep the field's current value, an empty goodId and false for fromGroup.
        substitute.goodId = substitute.intent.getStringExtra("id") ?: substitute.goodId
        substitute.fromGroup = substitute.intent.getBooleanExtra("fromGroup",substitute.fromGroup)
        substitute.imMessageService = ARouter.getInstance().navigation(IMMessageService::class.java)
    }
}
