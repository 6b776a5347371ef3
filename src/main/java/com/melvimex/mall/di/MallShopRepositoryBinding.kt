/*
 * Assembles a MallShopRepository for a Fragment-scoped binding from two untagged dependencies
 * found in the same container. Each dependency is resolved through its own type token and passed
 * to the constructor as remote first, then local.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.MallShopLocalDataSource
import com.melvimex.mall.repository.MallShopRemoteDataSource
import com.melvimex.mall.repository.MallShopRepository

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object MallShopRepositoryBinding : (NoArgSimpleBindingKodein<out Fragment>) -> MallShopRepository {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): MallShopRepository {
        // This one cast serves both lookups and throws ClassCastException if the receiver is not
        // DKodeinAware.
        val aware = receiver as DKodeinAware
        val remoteSource: MallShopRemoteDataSource = aware.dkodein
            .Instance(TT(MallShopRemoteDataSourceInstanceRef12_1()), null)
        // Both lookups pass a null tag, so only untagged bindings of these types are matched.
        val localSource: MallShopLocalDataSource = aware.dkodein
            .Instance(TT(MallShopLocalDataSourceInstanceRef12_2()), null)
        return MallShopRepository(remoteSource, localSource)
    }
}
