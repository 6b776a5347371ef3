/*
 * Creates a RushToBuyLocalDataSource for a Fragment-scoped binding by wrapping whichever
 * MallDatabase the container has bound without a tag.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.dao.MallDatabase
import com.melvimex.mall.repository.RushToBuyLocalDataSource

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object RushToBuyLocalDataSourceBinding : (NoArgSimpleBindingKodein<out Fragment>) -> RushToBuyLocalDataSource {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): RushToBuyLocalDataSource {
        // It uses its own MallDatabase token; a null tag selects the untagged binding. The cast
        // throws ClassCastException if the receiver is not DKodeinAware.
        val database: MallDatabase = (receiver as DKodeinAware).dkodein
            .Instance(TT(MallDatabaseInstanceRef15()), null)
        return RushToBuyLocalDataSource(database)
    }
}
