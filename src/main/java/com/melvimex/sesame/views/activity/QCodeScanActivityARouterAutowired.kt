/*
 * Copies the launching intent's "code" string extra into QCodeScanActivity.code when ARouter
 * injects it; if the extra is missing, code stays null and the scanner opens the camera.
 */
package com.melvimex.sesame.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

@Suppress("Unused", "UNCHECKED_CAST")
class `QCodeScanActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as QCodeScanActivity
        target.code = target.intent.getStringExtra("code")
    }
}
