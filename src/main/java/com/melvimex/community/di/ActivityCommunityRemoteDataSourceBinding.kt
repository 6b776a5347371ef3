/*
 * Creates a CommunityRemoteDataSource for a binding with an AppCompatActivity context by resolving
 * the CommunityServiceManager from the container. The activity itself is never read here.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityRemoteDataSource
import com.melvimex.community.service.CommunityServiceManager
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ActivityCommunityRemoteDataSourceBinding :
  ((NoArgSimpleBindingKodein<AppCompatActivity>) -> CommunityRemoteDataSource) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<AppCompatActivity>): CommunityRemoteDataSource {
      // Resolution happens on every invoke, so the manager's lifetime is set by its own binding
      // rather than by this factory.
      val manager: CommunityServiceManager =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityServiceManager>() {}), null)
      return CommunityRemoteDataSource(manager)
  }
}
