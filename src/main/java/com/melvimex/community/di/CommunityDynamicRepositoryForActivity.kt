/*
 * Builds a CommunityDynamicRepository inside a Kodein binding whose context is an
 * AppCompatActivity. It resolves the remote and local dynamic data sources from the container
 * behind the receiver and passes them, in that order, to the repository constructor.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityDynamicRepository
import com.melvimex.community.repository.DynamicLocalDataSource
import com.melvimex.community.repository.DynamicRemoteDataSource
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CommunityDynamicRepositoryForActivity {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): CommunityDynamicRepository {
        // The cast requires the binding receiver to also implement DKodeinAware, otherwise a
        // ClassCastException is thrown before any lookup runs.
        val kodein = (receiver as DKodeinAware).dkodein
        // Each anonymous TypeReference subclass keeps its generic type at runtime so TT can build
        // the lookup key, and the null argument requests the untagged binding.
        val dynamicRemoteDataSource: DynamicRemoteDataSource = kodein.Instance(TT(object : TypeReference<DynamicRemoteDataSource>() {}), null) as DynamicRemoteDataSource
        val dynamicLocalDataSource: DynamicLocalDataSource = kodein.Instance(TT(object : TypeReference<DynamicLocalDataSource>() {}), null) as DynamicLocalDataSource
        // The argument order must match the constructor, remote source first and local source
        // second.
        return CommunityDynamicRepository(dynamicRemoteDataSource, dynamicLocalDataSource)
    }
}
