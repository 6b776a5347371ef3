/*
 * Builds a CommunityIMViewModel from the AppCompatActivity binding context and a
 * CommunityIMRepository resolved from the container, following the same pattern as the other
 * activity view model factories.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityIMRepository
import com.melvimex.community.viewmodels.CommunityIMViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object CommunityIMViewModelFactory : (NoArgSimpleBindingKodein<AppCompatActivity>) -> CommunityIMViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<AppCompatActivity>): CommunityIMViewModel {
        return CommunityIMViewModel.instance(kodein.context, kodein.instance<CommunityIMRepository>())
    }
}
