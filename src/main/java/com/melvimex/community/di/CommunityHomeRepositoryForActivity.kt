/*
 * Builds a CommunityHomeRepository inside a Kodein binding whose context is an AppCompatActivity.
 * It resolves the community remote and local data sources from the receiver's container and passes
 * only those two to the constructor.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityHomeRepository
import com.melvimex.community.repository.CommunityLocalDataSource
import com.melvimex.community.repository.CommunityRemoteDataSource
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CommunityHomeRepositoryForActivity {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): CommunityHomeRepository {
        // A receiver that is not DKodeinAware fails this cast with a ClassCastException.
        val kodein = (receiver as DKodeinAware).dkodein
        // The anonymous TypeReference keeps the generic type for TT, and the null tag picks the
        // untagged CommunityRemoteDataSource binding.
        val communityRemoteDataSource: CommunityRemoteDataSource = kodein.Instance(TT(object : TypeReference<CommunityRemoteDataSource>() {}), null) as CommunityRemoteDataSource
        // Both sources have to resolve before construction, so a missing binding for either one
        // stops the repository from being built.
        val communityLocalDataSource: CommunityLocalDataSource = kodein.Instance(TT(object : TypeReference<CommunityLocalDataSource>() {}), null) as CommunityLocalDataSource
        // The third constructor parameter keeps its default value
        return CommunityHomeRepository(communityRemoteDataSource, communityLocalDataSource)
    }
}
