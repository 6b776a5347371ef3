/*
 * Fills TopicCreateActivity.mTeam from the launching intent's "team" serializable extra when
 * ARouter injection runs in binds.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nimlib.sdk.team.model.Team

class `TopicCreateActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TopicCreateActivity
        // If the extra is absent, mTeam stays null.
        substitute.mTeam = substitute.intent.getSerializableExtra("team") as Team?

    }
}
