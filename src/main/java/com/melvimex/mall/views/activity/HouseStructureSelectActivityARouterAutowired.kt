/*
 * Fills HouseStructureSelectActivity's fields when ARouter injects it: structure takes the
 * "structure" parcelable extra, and doubleCheck takes the "doubleCheck" boolean extra.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HouseStructureSelectActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as HouseStructureSelectActivity
        // There is no fallback here, so a missing extra sets structure to null.
        substitute.structure = substitute.intent.getParcelableExtra("structure")
        // A missing extra keeps the field's current value.
        substitute.doubleCheck = substitute.intent.getBooleanExtra(
                "doubleCheck",
                substitute.doubleCheck
        )
    }
}
