/*
 * Wraps the container's MallDatabase in a ShopModelLocalDataSource for activity-scoped bindings.
 * The database must be bound in the same Kodein graph, or resolution fails at runtime.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity

import com.melvimex.mall.dao.MallDatabase
import com.melvimex.mall.repository.ShopModelLocalDataSource

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object ActivityShopModelLocalDataSource: (NoArgSimpleBindingKodein<out AppCompatActivity>) -> ShopModelLocalDataSource {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): ShopModelLocalDataSource {
        // The receiver is cast to DKodeinAware to reach the direct container.
        val mallDatabase: MallDatabase = (receiver as DKodeinAware).dkodein.instance()
        return ShopModelLocalDataSource(mallDatabase)
    }
}
