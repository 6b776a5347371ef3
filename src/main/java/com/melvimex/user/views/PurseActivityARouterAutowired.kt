/*
 * Fills PurseActivity's houseService field when ARouter injects into it, by asking ARouter for the
 * HouseService provider.
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.HouseService

// ARouter looks this class up by the name "<activity>$$ARouter$$Autowired"
class `PurseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast is unchecked, so passing any object other than a PurseActivity throws
        // ClassCastException.
        var substitute: PurseActivity = `object` as PurseActivity
        substitute.houseService = ARouter.getInstance().navigation(HouseService::class.java)
    }
}
