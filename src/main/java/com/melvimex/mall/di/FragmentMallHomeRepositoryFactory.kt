/*
 * Builds a MallHomeRepository for a fragment-scoped binding by resolving the remote and local data
 * sources from the container, then passing them in that order.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment
import com.melvimex.mall.repository.HomeLocalDataSource
import com.melvimex.mall.repository.HomeRemoteDataSource
import com.melvimex.mall.repository.MallHomeRepository
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FragmentMallHomeRepositoryFactory : (NoArgSimpleBindingKodein<Fragment>) -> MallHomeRepository {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<Fragment>): MallHomeRepository {
        // Each lookup uses a null tag, so untagged HomeRemoteDataSource and HomeLocalDataSource
        // bindings must be reachable from the fragment's container.
        val remoteDataSource: HomeRemoteDataSource = bindingKodein.dkodein.Instance(TT(object : TypeReference<HomeRemoteDataSource>() {}), null)
        val localDataSource: HomeLocalDataSource = bindingKodein.dkodein.Instance(TT(object : TypeReference<HomeLocalDataSource>() {}), null)
        return MallHomeRepository(remoteDataSource, localDataSource)
    }
}
