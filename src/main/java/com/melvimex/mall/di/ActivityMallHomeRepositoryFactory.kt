/*
 * Builds a MallHomeRepository for an activity-scoped binding by resolving both data sources from
 * the container, then passing them to the constructor in remote, local order.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.mall.repository.HomeLocalDataSource
import com.melvimex.mall.repository.HomeRemoteDataSource
import com.melvimex.mall.repository.MallHomeRepository
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ActivityMallHomeRepositoryFactory : (NoArgSimpleBindingKodein<AppCompatActivity>) -> MallHomeRepository {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<AppCompatActivity>): MallHomeRepository {
        val remoteDataSource: HomeRemoteDataSource = bindingKodein.dkodein.Instance(TT(object : TypeReference<HomeRemoteDataSource>() {}), null)
        // Both sources are looked up by type with no tag, so the container needs untagged bindings
        // for each, or resolution fails before any repository is built.
        val localDataSource: HomeLocalDataSource = bindingKodein.dkodein.Instance(TT(object : TypeReference<HomeLocalDataSource>() {}), null)
        return MallHomeRepository(remoteDataSource, localDataSource)
    }
}
