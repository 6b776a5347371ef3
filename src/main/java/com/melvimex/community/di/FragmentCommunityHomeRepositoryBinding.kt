/*
 * Assembles a CommunityHomeRepository for a binding whose context is a Fragment by resolving the
 * remote and local community data sources from the container. The fragment itself is not read, and
 * each data source comes from its own untagged binding.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.repository.CommunityHomeRepository
import com.melvimex.community.repository.CommunityLocalDataSource
import com.melvimex.community.repository.CommunityRemoteDataSource
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FragmentCommunityHomeRepositoryBinding :
  ((NoArgSimpleBindingKodein<Fragment>) -> CommunityHomeRepository) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<Fragment>): CommunityHomeRepository {
      // Each lookup wraps an anonymous TypeReference so the generic type survives to runtime; null
      // selects the untagged binding.
      val remoteDataSource: CommunityRemoteDataSource =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityRemoteDataSource>() {}),
          null)
      // Resolved after the remote source, so a failure here happens only once the remote lookup
      // has already succeeded.
      val localDataSource: CommunityLocalDataSource =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityLocalDataSource>() {}),
          null)
      // The third constructor parameter keeps its default value.
      return CommunityHomeRepository(remoteDataSource, localDataSource)
  }
}
