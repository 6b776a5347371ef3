/*
 * Injects the IMService dependency into a LoginRemoteDataSource: inject casts the target, looks
 * the implementation up by interface through ARouter navigation and assigns it to the imService
 * field.
 */
package com.melvimex.user.repository

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.IMService

class `LoginRemoteDataSource$$ARouter$$Autowired` : ISyringe {
    private var serializationService: com.alibaba.android.arouter.facade.service.SerializationService? = null
    override fun inject( target:Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if the target is anything other than a
        // LoginRemoteDataSource.
        val substitute = target as  LoginRemoteDataSource

        substitute.imService = ARouter.getInstance().navigation(IMService::class.java)
    }
}
