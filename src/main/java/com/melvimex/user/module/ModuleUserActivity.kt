/*
 * Hosts the user module for standalone debugging by giving ModuleActivity the fragment returned by
 * ProfileHomeFragment.instance().
 */
package com.melvimex.user.module

import androidx.fragment.app.Fragment
import com.melvimex.base.view.activity.ModuleActivity
import com.melvimex.user.ProfileHomeFragment

/**
 * 模块Activity (用于模块上下文)
 */
class ModuleUserActivity : ModuleActivity() {

    /**
     * 摘要: 获取模块中需要显示的页面 (用于模块调试)
     */
    override fun getModuleFragment(): Fragment {
        return ProfileHomeFragment.instance()
    }

}
