/*
 * Creates a DynamicLocalDataSource in a Kodein binding whose context is an AppCompatActivity. It
 * takes the CommunityDatabase from the receiver's container and passes it to the constructor, so
 * the dynamic local data uses the database bound there.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.dao.CommunityDatabase
import com.melvimex.community.repository.DynamicLocalDataSource
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object DynamicLocalDataSourceForActivity {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): DynamicLocalDataSource {
        // A receiver that is not DKodeinAware makes this cast throw a ClassCastException.
        val kodein = (receiver as DKodeinAware).dkodein
        // The anonymous TypeReference keeps the generic type for TT, and the null tag selects the
        // untagged database binding.
        val communityDatabase: CommunityDatabase = kodein.Instance(TT(object : TypeReference<CommunityDatabase>() {}), null) as CommunityDatabase
        return DynamicLocalDataSource(communityDatabase)
    }
}
