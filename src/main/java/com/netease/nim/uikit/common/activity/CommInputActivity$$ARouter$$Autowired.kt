/*
 * Copies the intent extras named title, hint, content, editable and confirm into the matching
 * fields of a CommInputActivity when ARouter injects it. The two boolean extras fall back to the
 * field's current value when they are absent, and the strings become null.
 */
package com.netease.nim.uikit.common.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**注意里面最终没有除了属性赋值之外别的东西*/
class `CommInputActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if ARouter hands over any other object.
        val substitute = target as CommInputActivity
        substitute.title = substitute.intent.getStringExtra("title")
        substitute.hint = substitute.intent.getStringExtra("hint")
        substitute.content = substitute.intent.getStringExtra("content")
        substitute.editable = substitute.intent.getBooleanExtra("editable", substitute.editable)
        substitute.confirm = substitute.intent.getBooleanExtra("confirm", substitute.confirm)
    }
}
