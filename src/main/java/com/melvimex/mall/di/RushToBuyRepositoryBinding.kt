/*
 * Assembles a RushToBuyRepository for a Fragment-scoped binding from two untagged dependencies
 * found in the same container. Each dependency is resolved through its own type token and passed
 * to the constructor as remote first, then local.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.RushToBuyLocalDataSource
import com.melvimex.mall.repository.RushToBuyRemoteDataSource
import com.melvimex.mall.repository.RushToBuyRepository

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object RushToBuyRepositoryBinding : (NoArgSimpleBindingKodein<out Fragment>) -> RushToBuyRepository {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): RushToBuyRepository {
        // This one cast serves both lookups and throws ClassCastException if the receiver is not
        // DKodeinAware.
        val aware = receiver as DKodeinAware
        val remoteSource: RushToBuyRemoteDataSource = aware.dkodein
            .Instance(TT(RushToBuyRemoteDataSourceInstanceRef16_1()), null)
        // Both lookups pass a null tag, so only untagged bindings of these types are matched.
        val localSource: RushToBuyLocalDataSource = aware.dkodein
            .Instance(TT(RushToBuyLocalDataSourceInstanceRef16_2()), null)
        return RushToBuyRepository(remoteSource, localSource)
    }
}
