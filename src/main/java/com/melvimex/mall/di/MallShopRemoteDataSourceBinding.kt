/*
 * Creates a MallShopRemoteDataSource for a Fragment-scoped binding by wrapping whichever
 * MallServiceManager the container has bound without a tag.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.MallShopRemoteDataSource
import com.melvimex.mall.service.MallServiceManager

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object MallShopRemoteDataSourceBinding : (NoArgSimpleBindingKodein<out Fragment>) -> MallShopRemoteDataSource {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): MallShopRemoteDataSource {
        // A null tag selects the untagged MallServiceManager binding. The cast throws
        // ClassCastException if the receiver is not DKodeinAware.
        val manager: MallServiceManager = (receiver as DKodeinAware).dkodein
            .Instance(TT(MallServiceManagerInstanceRef10()), null)
        return MallShopRemoteDataSource(manager)
    }
}
