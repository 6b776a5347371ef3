/*
 * Copies the "villageBean" Parcelable extra from the activity's intent into its field when binds()
 * calls ARouter.inject(this).
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.mall.entity.VillageBean

/**
 * Injects the "villageBean" extra into [VillageListActivity]; ARouter finds this class by its name.
 */
class `VillageListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService : SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as VillageListActivity
        // If the extra is absent this stays null, and the activity loads the list through the view
        // model instead.
        substitute.villageBean = substitute.intent.getParcelableExtra<VillageBean>("villageBean")
    }
}
