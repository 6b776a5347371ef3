/*
 * Sets the imService field of a ProfileRemoteDataSource by looking up the IMService provider
 * through ARouter each time inject is called.
 */
package com.melvimex.user.repository

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.IMService

// ARouter 按类名查找此注入类
class `ProfileRemoteDataSource$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any object that is not a ProfileRemoteDataSource.
        val target = `object` as ProfileRemoteDataSource
        target.imService =
                ARouter.getInstance().navigation(IMService::class.java)
    }
}
