/*
 * Fills LoginActivity's injected fields: ARouter calls inject with the activity, and the
 * PayService implementation found by type is stored in wechatService.
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.PayService

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
	private var serializationService: SerializationService? = null
	override fun inject(target: Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		// The cast throws if target is not a LoginActivity.
		val substitute = target as LoginActivity
		substitute.wechatService = ARouter.getInstance().navigation(PayService::class.java)

	}
}
