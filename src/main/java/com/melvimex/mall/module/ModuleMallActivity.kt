/*
 * Hosts the mall home screen by supplying MallHomeFragment to the ModuleActivity base.
 */
package com.melvimex.mall.module

import androidx.fragment.app.Fragment
import com.melvimex.base.view.activity.ModuleActivity
import com.melvimex.mall.MallHomeFragment

class ModuleMallActivity : ModuleActivity() {
    override fun getModuleFragment(): Fragment = MallHomeFragment.instance()
}
