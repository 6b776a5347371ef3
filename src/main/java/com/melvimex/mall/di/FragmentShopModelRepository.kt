/*
 * Assembles a ShopModelRepository for fragment-scoped bindings by resolving its remote and local
 * data sources from the container. It then passes both to the constructor, remote first.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.ShopModelLocalDataSource
import com.melvimex.mall.repository.ShopModelRemoteDataSource
import com.melvimex.mall.repository.ShopModelRepository

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object FragmentShopModelRepository: (NoArgSimpleBindingKodein<out Fragment>) -> ShopModelRepository {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): ShopModelRepository {
        // Both lookups fail at runtime unless the container binds these exact types.
        val mallRemoteDataSource: ShopModelRemoteDataSource = (receiver as DKodeinAware).dkodein.instance()
        val mallLocalDataSource: ShopModelLocalDataSource = (receiver as DKodeinAware).dkodein.instance()
        return ShopModelRepository(mallRemoteDataSource, mallLocalDataSource)
    }
}
