/*
 * Fragment-scoped counterpart of the activity factory, building a HomeRemoteDataSource from the
 * Gson and MallServiceManager bound in the container.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.HomeRemoteDataSource
import com.melvimex.mall.service.MallServiceManager
import com.google.gson.Gson

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object FragmentHomeRemoteDataSource: (NoArgSimpleBindingKodein<out Fragment>) -> HomeRemoteDataSource {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): HomeRemoteDataSource {
        // Both lookups go through the same direct container, and each fails at runtime if its type
        // has no binding.
        val gson: Gson = (receiver as DKodeinAware).dkodein.instance()
        val mallServiceManager: MallServiceManager = (receiver as DKodeinAware).dkodein.instance()
        return HomeRemoteDataSource(gson, mallServiceManager)
    }
}
