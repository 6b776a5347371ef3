/*
 * Builds a CommunityHomeViewModel for a Fragment binding. It passes the Fragment context and a
 * CommunityHomeRepository that it resolves from the same container.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.viewmodels.CommunityHomeViewModel
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CommunityHomeLambda1_1 : Function1<NoArgSimpleBindingKodein<out Fragment>, CommunityHomeViewModel> {
    override fun invoke(it: NoArgSimpleBindingKodein<out Fragment>): CommunityHomeViewModel {
        // The repository lookup passes a null tag, so only an untagged CommunityHomeRepository
        // binding can satisfy it.
        return CommunityHomeViewModel.instance(
                it.context,
                (it as DKodeinAware).dkodein.Instance(TT(CommunityHomeLambda1_1InstanceRef1()), null)
        )
    }
}
