/*
 * Builds a DynamicRemoteDataSource in a Kodein binding whose context is an AppCompatActivity. It
 * resolves a CommunityServiceManager and a Gson instance from the receiver's container and passes
 * both to the constructor, service manager first.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.DynamicRemoteDataSource
import com.melvimex.community.service.CommunityServiceManager
import com.google.gson.Gson
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object DynamicRemoteDataSourceForActivity {
    operator fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): DynamicRemoteDataSource {
        // The receiver must also implement DKodeinAware, otherwise this cast throws a
        // ClassCastException before either lookup runs.
        val kodein = (receiver as DKodeinAware).dkodein
        // The anonymous TypeReference keeps the full type for TT, and the null tag asks for the
        // untagged binding.
        val communityServiceManager: CommunityServiceManager = kodein.Instance(TT(object : TypeReference<CommunityServiceManager>() {}), null) as CommunityServiceManager
        // Gson comes from the container too, so every data source built here uses whichever Gson
        // instance is bound there.
        val gson: Gson = kodein.Instance(TT(object : TypeReference<Gson>() {}), null) as Gson
        return DynamicRemoteDataSource(communityServiceManager, gson)
    }
}
