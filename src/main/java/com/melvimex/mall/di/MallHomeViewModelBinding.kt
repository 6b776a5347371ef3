/*
 * Builds a MallHomeViewModel for a Fragment-scoped Kodein binding. It resolves the untagged
 * MallHomeRepository binding from the same container, then hands that repository and the bound
 * Fragment to the view model's factory.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.MallHomeRepository
import com.melvimex.mall.viewmodels.MallHomeViewModel

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object MallHomeViewModelBinding : (NoArgSimpleBindingKodein<out Fragment>) -> MallHomeViewModel {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): MallHomeViewModel {
        // The receiver must also implement DKodeinAware, or this cast throws ClassCastException.
        val repository: MallHomeRepository = (receiver as DKodeinAware).dkodein
            .Instance(TT(MallHomeRepositoryInstanceRef1_1()), null)
        // receiver.context is the Fragment this binding is scoped to.
        return MallHomeViewModel.instance(receiver.context, repository)
    }
}
