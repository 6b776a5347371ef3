/*
 * Builds a CommunityDynamicRepository for a Kodein binding whose context is a Fragment. It
 * resolves the same two dynamic data sources as the Activity factory through the receiver's
 * DKodeinAware container and hands them to the repository constructor.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.repository.CommunityDynamicRepository
import com.melvimex.community.repository.DynamicLocalDataSource
import com.melvimex.community.repository.DynamicRemoteDataSource
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CommunityDynamicRepositoryForFragment {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): CommunityDynamicRepository {
        // The receiver must also be DKodeinAware, because the direct container it exposes is the
        // only route to the dependencies here.
        val kodein = (receiver as DKodeinAware).dkodein
        // The null tag selects the untagged binding, and the explicit cast turns the untyped
        // lookup result into the declared type.
        val dynamicRemoteDataSource: DynamicRemoteDataSource = kodein.Instance(TT(object : TypeReference<DynamicRemoteDataSource>() {}), null) as DynamicRemoteDataSource
        val dynamicLocalDataSource: DynamicLocalDataSource = kodein.Instance(TT(object : TypeReference<DynamicLocalDataSource>() {}), null) as DynamicLocalDataSource
        return CommunityDynamicRepository(dynamicRemoteDataSource, dynamicLocalDataSource)
    }
}
