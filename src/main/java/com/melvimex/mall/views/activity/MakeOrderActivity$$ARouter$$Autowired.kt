/*
 * Copies launch Intent extras into MakeOrderActivity's fields when ARouter injects it. If the
 * "fromGroup" extra is absent, fromGroup keeps its current value; groupOrder is read as a
 * parcelable MakeOrderBean.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.entity.MakeOrderBean

class `MakeOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject receives any object other than a MakeOrderActivity.
        val activity: MakeOrderActivity = target as MakeOrderActivity
        activity.fromGroup = activity.intent.getBooleanExtra("fromGroup", activity.fromGroup)
        activity.groupOrder = activity.intent.getParcelableExtra<MakeOrderBean>("groupOrder")
    }
}
