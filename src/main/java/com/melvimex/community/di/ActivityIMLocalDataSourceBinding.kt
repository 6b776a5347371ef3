/*
 * Creates an IMLocalDataSource for a binding with an AppCompatActivity context by resolving the
 * CommunityDatabase from the container. The activity context is not used.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.dao.CommunityDatabase
import com.melvimex.community.repository.IMLocalDataSource
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ActivityIMLocalDataSourceBinding :
  ((NoArgSimpleBindingKodein<AppCompatActivity>) -> IMLocalDataSource) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<AppCompatActivity>): IMLocalDataSource {
      // The untagged CommunityDatabase binding must exist, or this lookup fails and no data source
      // is built.
      val database: CommunityDatabase =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityDatabase>() {}), null)
      return IMLocalDataSource(database)
  }
}
