/*
 * Creates an IMRemoteDataSource for a binding with an AppCompatActivity context by resolving the
 * CommunityServiceManager from the container. The activity is not read.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.IMRemoteDataSource
import com.melvimex.community.service.CommunityServiceManager
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ActivityIMRemoteDataSourceBinding :
  ((NoArgSimpleBindingKodein<AppCompatActivity>) -> IMRemoteDataSource) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<AppCompatActivity>): IMRemoteDataSource {
      // The lookup is by captured generic type with no tag, so it needs an untagged
      // CommunityServiceManager binding.
      val manager: CommunityServiceManager =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityServiceManager>() {}), null)
      return IMRemoteDataSource(manager)
  }
}
