/*
 * Builds a RushToBuyViewModel for a Fragment-scoped Kodein binding. It resolves the untagged
 * RushToBuyRepository binding from the same container, then hands that repository and the bound
 * Fragment to the view model's factory.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.RushToBuyRepository
import com.melvimex.mall.viewmodels.RushToBuyViewModel

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object RushToBuyViewModelBinding : (NoArgSimpleBindingKodein<out Fragment>) -> RushToBuyViewModel {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): RushToBuyViewModel {
        // The receiver must also implement DKodeinAware, or this cast throws ClassCastException.
        val repository: RushToBuyRepository = (receiver as DKodeinAware).dkodein
            .Instance(TT(RushToBuyRepositoryInstanceRef13()), null)
        // receiver.context is the Fragment this binding is scoped to.
        return RushToBuyViewModel.instance(receiver.context, repository)
    }
}
