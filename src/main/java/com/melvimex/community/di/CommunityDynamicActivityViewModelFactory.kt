/*
 * Builds a CommunityDynamicViewModel when a Kodein binding with an AppCompatActivity context
 * invokes it, passing that activity and a container-resolved CommunityDynamicRepository to the
 * view model's instance function.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityDynamicRepository
import com.melvimex.community.viewmodels.CommunityDynamicViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object CommunityDynamicActivityViewModelFactory : (NoArgSimpleBindingKodein<AppCompatActivity>) -> CommunityDynamicViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<AppCompatActivity>): CommunityDynamicViewModel {
        // If no CommunityDynamicRepository binding can be reached from this container, Kodein
        // throws at this call.
        return CommunityDynamicViewModel.instance(
            kodein.context,
            kodein.instance<CommunityDynamicRepository>()
        )
    }
}
