/*
 * Creates a CommunityDynamicInfoViewModel from the AppCompatActivity given as the Kodein binding
 * context and a CommunityDynamicRepository from the container, the same repository type the
 * dynamic view model factories use.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityDynamicRepository
import com.melvimex.community.viewmodels.CommunityDynamicInfoViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object CommunityDynamicInfoViewModelFactory : (NoArgSimpleBindingKodein<AppCompatActivity>) -> CommunityDynamicInfoViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<AppCompatActivity>): CommunityDynamicInfoViewModel {
        // The activity comes from the binding's context, not from the container.
        return CommunityDynamicInfoViewModel.instance(
            kodein.context,
            kodein.instance<CommunityDynamicRepository>()
        )
    }
}
