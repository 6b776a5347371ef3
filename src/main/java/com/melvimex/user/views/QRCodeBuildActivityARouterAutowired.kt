/*
 * Fills QRCodeBuildActivity's qrCodeEntity from the launching intent's "qr" parcelable extra when
 * the activity calls ARouter's inject. The target must be a QRCodeBuildActivity, otherwise the
 * cast throws.
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.entity.QRCodeEntity

// ARouter 按类名查找此注入类
class `QRCodeBuildActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as QRCodeBuildActivity
        substitute.qrCodeEntity = substitute.intent.getParcelableExtra<QRCodeEntity>("qr")
    }
}
