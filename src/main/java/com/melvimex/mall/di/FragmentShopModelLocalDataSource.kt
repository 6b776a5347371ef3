/*
 * Builds a ShopModelLocalDataSource for fragment-scoped bindings, taking the MallDatabase from the
 * Kodein container reached through the binding receiver.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.dao.MallDatabase
import com.melvimex.mall.repository.ShopModelLocalDataSource

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object FragmentShopModelLocalDataSource: (NoArgSimpleBindingKodein<out Fragment>) -> ShopModelLocalDataSource {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): ShopModelLocalDataSource {
        // The receiver must implement DKodeinAware, or this cast throws.
        val mallDatabase: MallDatabase = (receiver as DKodeinAware).dkodein.instance()
        return ShopModelLocalDataSource(mallDatabase)
    }
}
