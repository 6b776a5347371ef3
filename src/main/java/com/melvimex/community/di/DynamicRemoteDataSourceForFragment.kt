/*
 * Builds a DynamicRemoteDataSource in a Kodein binding whose context is a Fragment. It resolves a
 * CommunityServiceManager and a Gson instance through the receiver's container and passes them to
 * the constructor in that order.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.repository.DynamicRemoteDataSource
import com.melvimex.community.service.CommunityServiceManager
import com.google.gson.Gson
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object DynamicRemoteDataSourceForFragment {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): DynamicRemoteDataSource {
        // A receiver that does not implement DKodeinAware fails this cast.
        val kodein = (receiver as DKodeinAware).dkodein
        // The null tag selects the untagged binding, and the result is cast because the lookup
        // returns an untyped value.
        val communityServiceManager: CommunityServiceManager = kodein.Instance(TT(object : TypeReference<CommunityServiceManager>() {}), null) as CommunityServiceManager
        // Gson is resolved rather than created here, so its configuration comes from the container
        // binding.
        val gson: Gson = kodein.Instance(TT(object : TypeReference<Gson>() {}), null) as Gson
        return DynamicRemoteDataSource(communityServiceManager, gson)
    }
}
