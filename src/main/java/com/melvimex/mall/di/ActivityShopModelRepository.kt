/*
 * Assembles a ShopModelRepository for activity-scoped bindings from its remote and local data
 * sources. Each source is resolved from the container, so bindings for both data source types must
 * exist there.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity

import com.melvimex.mall.repository.ShopModelLocalDataSource
import com.melvimex.mall.repository.ShopModelRemoteDataSource
import com.melvimex.mall.repository.ShopModelRepository

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object ActivityShopModelRepository: (NoArgSimpleBindingKodein<out AppCompatActivity>) -> ShopModelRepository {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): ShopModelRepository {
        val mallRemoteDataSource: ShopModelRemoteDataSource = (receiver as DKodeinAware).dkodein.instance()
        val mallLocalDataSource: ShopModelLocalDataSource = (receiver as DKodeinAware).dkodein.instance()
        // Argument order matters: the remote source comes first, then the local one.
        return ShopModelRepository(mallRemoteDataSource, mallLocalDataSource)
    }
}
