/*
 * Provides fragment-scoped bindings with a ShopModelRemoteDataSource whose only dependency,
 * MallServiceManager, is resolved from the container when invoke runs.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.ShopModelRemoteDataSource
import com.melvimex.mall.service.MallServiceManager

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object FragmentShopModelRemoteDataSource: (NoArgSimpleBindingKodein<out Fragment>) -> ShopModelRemoteDataSource {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): ShopModelRemoteDataSource {
        // Each invoke performs a fresh lookup; whether the same manager comes back depends on how
        // MallServiceManager is bound.
        val mallServiceManager: MallServiceManager = (receiver as DKodeinAware).dkodein.instance()
        return ShopModelRemoteDataSource(mallServiceManager)
    }
}
