/*
 * Creates a CommunityLocalDataSource for a binding with a Fragment context by resolving the
 * CommunityDatabase from the container. The fragment is not used.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.dao.CommunityDatabase
import com.melvimex.community.repository.CommunityLocalDataSource
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FragmentCommunityLocalDataSourceBinding :
  ((NoArgSimpleBindingKodein<Fragment>) -> CommunityLocalDataSource) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<Fragment>): CommunityLocalDataSource {
      // Needs an untagged CommunityDatabase binding; without it the lookup fails and nothing is
      // returned.
      val database: CommunityDatabase =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityDatabase>() {}), null)
      return CommunityLocalDataSource(database)
  }
}
