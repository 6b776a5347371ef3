/*
 * Supplies activity-scoped bindings with a ShopModelRemoteDataSource built around the
 * MallServiceManager found in the container.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity

import com.melvimex.mall.repository.ShopModelRemoteDataSource
import com.melvimex.mall.service.MallServiceManager

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object ActivityShopModelRemoteDataSource: (NoArgSimpleBindingKodein<out AppCompatActivity>) -> ShopModelRemoteDataSource {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): ShopModelRemoteDataSource {
        // The cast throws ClassCastException if the binding receiver does not implement
        // DKodeinAware; instance() then resolves by the declared type.
        val mallServiceManager: MallServiceManager = (receiver as DKodeinAware).dkodein.instance()
        return ShopModelRemoteDataSource(mallServiceManager)
    }
}
