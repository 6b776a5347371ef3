/*
 * Supplies LockHomeFragment as this activity's module fragment for the ModuleActivity base.
 */
package com.melvimex.lock.module

import androidx.fragment.app.Fragment
import com.melvimex.base.view.activity.ModuleActivity
import com.melvimex.lock.LockHomeFragment

class ModuleMallActivity: ModuleActivity() {
    override fun getModuleFragment(): Fragment = LockHomeFragment.instance()
}
