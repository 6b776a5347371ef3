/*
 * Creates a CommunityHotTopicViewModel for a Kodein binding with an AppCompatActivity context,
 * passing that activity and a CommunityHotTopicRepository resolved from the same container.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityHotTopicRepository
import com.melvimex.community.viewmodels.CommunityHotTopicViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object CommunityHotTopicActivityViewModelFactory : (NoArgSimpleBindingKodein<AppCompatActivity>) -> CommunityHotTopicViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<AppCompatActivity>): CommunityHotTopicViewModel {
        // If no CommunityHotTopicRepository is bound, resolution fails at this call.
        return CommunityHotTopicViewModel.instance(
            kodein.context,
            kodein.instance<CommunityHotTopicRepository>()
        )
    }
}
