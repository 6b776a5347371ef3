/*
 * Creates a CommunityHomeStateViewModel from the Fragment given as the Kodein binding context;
 * CommunityHomeStateBindings uses it as the creator for the fragment-scoped singleton.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.viewmodels.state.CommunityHomeStateViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CommunityHomeStateViewModelFactory : (NoArgSimpleBindingKodein<Fragment>) -> CommunityHomeStateViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<Fragment>): CommunityHomeStateViewModel {
        return CommunityHomeStateViewModel.instance(kodein.context)
    }
}
