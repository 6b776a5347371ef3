/*
 * Creates a HotTopicRemoteDataSource in a Kodein binding whose context is an AppCompatActivity. It
 * resolves a CommunityServiceManager from the receiver's container and passes it as the only
 * constructor argument.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.HotTopicRemoteDataSource
import com.melvimex.community.service.CommunityServiceManager
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object HotTopicRemoteDataSourceForActivity {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): HotTopicRemoteDataSource {
        // The cast requires the receiver to also implement DKodeinAware, otherwise a
        // ClassCastException is thrown.
        val kodein = (receiver as DKodeinAware).dkodein
        // The anonymous TypeReference keeps the generic type for TT, and the null tag picks the
        // untagged CommunityServiceManager binding.
        val communityServiceManager: CommunityServiceManager = kodein.Instance(TT(object : TypeReference<CommunityServiceManager>() {}), null) as CommunityServiceManager
        return HotTopicRemoteDataSource(communityServiceManager)
    }
}
