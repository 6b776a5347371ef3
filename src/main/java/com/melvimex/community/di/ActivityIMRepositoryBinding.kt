/*
 * Assembles a CommunityIMRepository for a binding with an AppCompatActivity context by resolving
 * the IM remote and local data sources from the same container. Each of those comes from its own
 * binding, such as the activity IM data source factories.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityIMRepository
import com.melvimex.community.repository.IMLocalDataSource
import com.melvimex.community.repository.IMRemoteDataSource
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ActivityIMRepositoryBinding :
  ((NoArgSimpleBindingKodein<AppCompatActivity>) -> CommunityIMRepository) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<AppCompatActivity>): CommunityIMRepository {
      // The remote source is resolved first; if this lookup fails, the local source is never
      // requested.
      val remoteDataSource: IMRemoteDataSource =
          arg.dkodein.Instance(TT(object : TypeReference<IMRemoteDataSource>() {}), null)
      val localDataSource: IMLocalDataSource =
          arg.dkodein.Instance(TT(object : TypeReference<IMLocalDataSource>() {}), null)
      // Argument order matters: the remote source goes first, then the local source.
      return CommunityIMRepository(remoteDataSource, localDataSource)
  }
}
