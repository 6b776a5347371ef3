/*
 * Creates an IMLocalDataSource for a binding with a Fragment context by resolving the
 * CommunityDatabase from the container. The fragment is unused.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.dao.CommunityDatabase
import com.melvimex.community.repository.IMLocalDataSource
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FragmentIMLocalDataSourceBinding :
  ((NoArgSimpleBindingKodein<Fragment>) -> IMLocalDataSource) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<Fragment>): IMLocalDataSource {
      // The lookup is by captured generic type with no tag, so an untagged database binding is
      // required.
      val database: CommunityDatabase =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityDatabase>() {}), null)
      return IMLocalDataSource(database)
  }
}
