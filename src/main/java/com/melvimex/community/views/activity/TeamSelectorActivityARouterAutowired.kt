/*
 * Fills TeamSelectorActivity's arguments when ARouter.inject is called on it. selectedTeams is
 * parsed from the "teams" string extra through ARouter's SerializationService, and teamId is
 * copied from the "id" extra. If no SerializationService is registered, an error is logged and
 * selectedTeams is left as it was.
 */
package com.melvimex.community.views.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nimlib.sdk.team.model.Team

// ARouter finds this injector by its class name.
public class `TeamSelectorActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as TeamSelectorActivity

        // The local copy lets the nullable field be smart-cast for the call below.
        val serializationService = this.serializationService
        if (serializationService != null) {
            substitute.selectedTeams = serializationService.parseObject(
                substitute.intent.getStringExtra("teams"),
                object : TypeWrapper<List<Team>>() {}.type
            )
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'selectedTeams' in class 'TeamSelectorActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
        substitute.teamId = substitute.intent.getStringExtra("id")
    }
}
