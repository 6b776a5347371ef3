/*
 * Creates an IMRemoteDataSource for a binding with a Fragment context by resolving the
 * CommunityServiceManager from the container. The fragment is not read.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.repository.IMRemoteDataSource
import com.melvimex.community.service.CommunityServiceManager
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FragmentIMRemoteDataSourceBinding :
  ((NoArgSimpleBindingKodein<Fragment>) -> IMRemoteDataSource) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<Fragment>): IMRemoteDataSource {
      // Needs an untagged CommunityServiceManager binding; if it is missing, this lookup fails
      // before any data source is built.
      val manager: CommunityServiceManager =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityServiceManager>() {}), null)
      return IMRemoteDataSource(manager)
  }
}
