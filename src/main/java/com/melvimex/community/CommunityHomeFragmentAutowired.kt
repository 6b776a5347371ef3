/*
 * Gives CommunityHomeFragment its location and system-notice services. Each interface is looked up
 * through ARouter, and the result is written into the fragment's public fields.
 */
package com.melvimex.community

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.ILocationService
import com.melvimex.comm.arouter.ISystemNoticeService

open class `CommunityHomeFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws for any target that isn't a CommunityHomeFragment.
        val target = `object` as CommunityHomeFragment
        // Either lookup may return null, which the fragment's later !! uses would turn into a
        // crash.
        target.locationService = ARouter.getInstance().navigation(ILocationService::class.java)
        target.systemNoticeService = ARouter.getInstance().navigation(ISystemNoticeService::class.java)
    }
}
