/*
 * Creates a DynamicLocalDataSource in a Kodein binding whose context is a Fragment. It resolves
 * the CommunityDatabase through the receiver's DKodeinAware container and wraps it, following the
 * same steps as the Activity factory.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.dao.CommunityDatabase
import com.melvimex.community.repository.DynamicLocalDataSource
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object DynamicLocalDataSourceForFragment {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): DynamicLocalDataSource {
        // The cast requires the Fragment-scoped receiver to also implement DKodeinAware.
        val kodein = (receiver as DKodeinAware).dkodein
        // The null tag selects the untagged CommunityDatabase binding, and the explicit cast
        // restores the static type.
        val communityDatabase: CommunityDatabase = kodein.Instance(TT(object : TypeReference<CommunityDatabase>() {}), null) as CommunityDatabase
        return DynamicLocalDataSource(communityDatabase)
    }
}
