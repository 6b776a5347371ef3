/*
 * Finds SerializationService and MainService through ARouter's navigation lookup and writes
 * MainService into the target's mainService field; inject casts target to ZhuxiaoActivity, so any
 * other object throws ClassCastException.
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.MainService

 class `ZhuxiaoActivity$$ARouter$$Autowired` : ISyringe{

    private var serializationService:SerializationService? = null

    override fun inject(target:Any){
    	serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    
    	val substitute = target as ZhuxiaoActivity

    	 var mainService = ARouter.getInstance().navigation(MainService::class.java)
         substitute.mainService = mainService
    	
    }
}
