/*
 * Creates a MallShopViewModel for a fragment-scoped binding by pairing the resolved
 * MallShopRepository with the binding's fragment context.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment
import com.melvimex.mall.repository.MallShopRepository
import com.melvimex.mall.viewmodels.MallShopViewModel
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FragmentMallShopViewModelFactory : (NoArgSimpleBindingKodein<Fragment>) -> MallShopViewModel{

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<Fragment>): MallShopViewModel {
        val repository: MallShopRepository = bindingKodein.dkodein.Instance(TT(object : TypeReference<MallShopRepository>() {}), null)
        // bindingKodein.context is the Fragment itself, which is handed with the repository to the
        // view model's instance helper.
        return MallShopViewModel.instance(bindingKodein.context, repository)
    }
}
