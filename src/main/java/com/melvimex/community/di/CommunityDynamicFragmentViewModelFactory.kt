/*
 * Same construction of CommunityDynamicViewModel as the activity factory, but for bindings whose
 * context is a Fragment, so the view model receives the fragment rather than an activity.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.repository.CommunityDynamicRepository
import com.melvimex.community.viewmodels.CommunityDynamicViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object CommunityDynamicFragmentViewModelFactory : (NoArgSimpleBindingKodein<Fragment>) -> CommunityDynamicViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<Fragment>): CommunityDynamicViewModel {
        // kodein.context here is the Fragment the binding is being resolved for.
        return CommunityDynamicViewModel.instance(
            kodein.context,
            kodein.instance<CommunityDynamicRepository>()
        )
    }
}
