/*
 * Builds a ShopModelViewModel for a binding scoped to an AppCompatActivity rather than a Fragment.
 * It resolves the untagged ShopModelRepository binding, then passes it and the activity to the
 * view model's factory.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity

import com.melvimex.mall.repository.ShopModelRepository
import com.melvimex.mall.viewmodels.ShopModelViewModel

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ShopModelViewModelBinding : (NoArgSimpleBindingKodein<out AppCompatActivity>) -> ShopModelViewModel {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): ShopModelViewModel {
        // The receiver must also implement DKodeinAware, or this cast throws ClassCastException.
        val repository: ShopModelRepository = (receiver as DKodeinAware).dkodein
            .Instance(TT(ShopModelRepositoryInstanceRef17()), null)
        // receiver.context here is the AppCompatActivity, not a Fragment.
        return ShopModelViewModel.instance(receiver.context, repository)
    }
}
