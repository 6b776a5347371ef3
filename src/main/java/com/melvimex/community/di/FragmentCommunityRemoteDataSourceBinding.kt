/*
 * Creates a CommunityRemoteDataSource for a binding with a Fragment context by resolving the
 * CommunityServiceManager from the container. The fragment context is not read.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.repository.CommunityRemoteDataSource
import com.melvimex.community.service.CommunityServiceManager
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FragmentCommunityRemoteDataSourceBinding :
  ((NoArgSimpleBindingKodein<Fragment>) -> CommunityRemoteDataSource) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<Fragment>): CommunityRemoteDataSource {
      // Looked up on each invoke, so how long the manager lives depends on its own binding.
      val manager: CommunityServiceManager =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityServiceManager>() {}), null)
      return CommunityRemoteDataSource(manager)
  }
}
