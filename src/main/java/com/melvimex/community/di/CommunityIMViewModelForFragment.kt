/*
 * Creates a CommunityIMViewModel for a Kodein binding whose context is a Fragment, by combining
 * that Fragment with a CommunityIMRepository resolved from the container.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.repository.CommunityIMRepository
import com.melvimex.community.viewmodels.CommunityIMViewModel
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CommunityIMViewModelForFragment {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): CommunityIMViewModel {
        val kodein = (receiver as DKodeinAware).dkodein
        // receiver.context is the Fragment that owns the binding, and it goes to instance together
        // with the untagged repository lookup.
        return CommunityIMViewModel.instance(receiver.context, kodein.Instance(TT(object : TypeReference<CommunityIMRepository>() {}), null) as CommunityIMRepository)
    }
}
