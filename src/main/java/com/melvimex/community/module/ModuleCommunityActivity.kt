/*
 * Hosts the community home screen as a module activity, supplying CommunityHomeFragment.instance()
 * as its fragment.
 */
package com.melvimex.community.module

import androidx.fragment.app.Fragment
import com.melvimex.base.view.activity.ModuleActivity
import com.melvimex.community.CommunityHomeFragment

class ModuleCommunityActivity:ModuleActivity() {
    override fun getModuleFragment(): Fragment {
        return CommunityHomeFragment.instance()
    }
}
