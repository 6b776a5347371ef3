/*
 * Creates a MallShopLocalDataSource for a Fragment-scoped binding by wrapping whichever
 * MallDatabase the container has bound without a tag.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.dao.MallDatabase
import com.melvimex.mall.repository.MallShopLocalDataSource

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object MallShopLocalDataSourceBinding : (NoArgSimpleBindingKodein<out Fragment>) -> MallShopLocalDataSource {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): MallShopLocalDataSource {
        // A null tag selects the untagged MallDatabase binding. The cast throws ClassCastException
        // if the receiver is not DKodeinAware.
        val database: MallDatabase = (receiver as DKodeinAware).dkodein
            .Instance(TT(MallDatabaseInstanceRef11()), null)
        return MallShopLocalDataSource(database)
    }
}
