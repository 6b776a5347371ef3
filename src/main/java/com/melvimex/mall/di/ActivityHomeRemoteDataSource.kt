/*
 * Builds a HomeRemoteDataSource from the Kodein container scoped to an AppCompatActivity. Because
 * it is a function object, it can be handed to a binding wherever a receiver lambda of this type
 * is expected.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity

import com.melvimex.mall.repository.HomeRemoteDataSource
import com.melvimex.mall.service.MallServiceManager
import com.google.gson.Gson

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object ActivityHomeRemoteDataSource: (NoArgSimpleBindingKodein<out AppCompatActivity>) -> HomeRemoteDataSource {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): HomeRemoteDataSource {
        // Lookup is by the declared type, so a missing Gson binding fails here at runtime.
        val gson: Gson = (receiver as DKodeinAware).dkodein.instance()
        val mallServiceManager: MallServiceManager = (receiver as DKodeinAware).dkodein.instance()
        return HomeRemoteDataSource(gson, mallServiceManager)
    }
}
