/*
 * Hosts one fragment from getModuleFragment in the fl_module container of a fixed layout, adding
 * it in a transaction each time binds runs.
 */
package com.melvimex.base.view.activity

import androidx.fragment.app.Fragment
import com.melvimex.base.R

abstract class ModuleActivity : BaseActivity() {

    override val layoutId = R.layout.activity_module

    override fun binds() {
        supportFragmentManager.beginTransaction().add(R.id.fl_module, getModuleFragment()).commit()
    }

    abstract fun getModuleFragment(): Fragment

}
