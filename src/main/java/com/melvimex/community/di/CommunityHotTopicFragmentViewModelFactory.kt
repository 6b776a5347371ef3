/*
 * Fragment-context counterpart of the hot topic activity factory: builds a
 * CommunityHotTopicViewModel from the Fragment and a container-supplied
 * CommunityHotTopicRepository.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.repository.CommunityHotTopicRepository
import com.melvimex.community.viewmodels.CommunityHotTopicViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object CommunityHotTopicFragmentViewModelFactory : (NoArgSimpleBindingKodein<Fragment>) -> CommunityHotTopicViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<Fragment>): CommunityHotTopicViewModel {
        // kodein.context is the Fragment for which the binding is being resolved.
        return CommunityHotTopicViewModel.instance(
            kodein.context,
            kodein.instance<CommunityHotTopicRepository>()
        )
    }
}
