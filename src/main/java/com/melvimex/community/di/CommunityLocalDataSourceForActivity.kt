/*
 * Creates a CommunityLocalDataSource in a Kodein binding whose context is an AppCompatActivity. It
 * resolves the CommunityDatabase from the receiver's container and wraps it, so local storage
 * access is built on that shared binding.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.dao.CommunityDatabase
import com.melvimex.community.repository.CommunityLocalDataSource
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CommunityLocalDataSourceForActivity {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): CommunityLocalDataSource {
        // The receiver must also implement DKodeinAware, otherwise the cast throws before the
        // database is looked up.
        val kodein = (receiver as DKodeinAware).dkodein
        // A null tag requests the untagged CommunityDatabase binding, and the result is cast to
        // the declared type.
        val communityDatabase: CommunityDatabase = kodein.Instance(TT(object : TypeReference<CommunityDatabase>() {}), null) as CommunityDatabase
        return CommunityLocalDataSource(communityDatabase)
    }
}
