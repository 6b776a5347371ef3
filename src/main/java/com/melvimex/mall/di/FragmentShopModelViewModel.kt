/*
 * Creates the ShopModelViewModel for a fragment by handing the fragment and a ShopModelRepository
 * from the container to ShopModelViewModel.instance.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.ShopModelRepository
import com.melvimex.mall.viewmodels.ShopModelViewModel

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object FragmentShopModelViewModel: (NoArgSimpleBindingKodein<out Fragment>) -> ShopModelViewModel {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): ShopModelViewModel {
        // Despite the variable's name, this is the Fragment held by the binding context, not its
        // host activity.
        val activity = receiver.context
        val mallRemoteModelRepository: ShopModelRepository = (receiver as DKodeinAware).dkodein.instance()

        return ShopModelViewModel.instance(activity, mallRemoteModelRepository)
    }
}
