/*
 * Assembles a CommunityIMRepository for a binding with a Fragment context by resolving the IM
 * remote and local data sources from the container. Each source is built by its own binding, such
 * as the fragment IM data source factories.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.repository.CommunityIMRepository
import com.melvimex.community.repository.IMLocalDataSource
import com.melvimex.community.repository.IMRemoteDataSource
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FragmentIMRepositoryBinding :
  ((NoArgSimpleBindingKodein<Fragment>) -> CommunityIMRepository) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<Fragment>): CommunityIMRepository {
      // Resolved before the local source, so a failure here stops the local lookup from running.
      val remoteDataSource: IMRemoteDataSource =
          arg.dkodein.Instance(TT(object : TypeReference<IMRemoteDataSource>() {}), null)
      val localDataSource: IMLocalDataSource =
          arg.dkodein.Instance(TT(object : TypeReference<IMLocalDataSource>() {}), null)
      // The constructor takes the remote source first and the local source second.
      return CommunityIMRepository(remoteDataSource, localDataSource)
  }
}
