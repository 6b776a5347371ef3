/*
 * Creates a RushToBuyRemoteDataSource for a Fragment-scoped binding by wrapping whichever
 * MallServiceManager the container has bound without a tag.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment

import com.melvimex.mall.repository.RushToBuyRemoteDataSource
import com.melvimex.mall.service.MallServiceManager

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object RushToBuyRemoteDataSourceBinding : (NoArgSimpleBindingKodein<out Fragment>) -> RushToBuyRemoteDataSource {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): RushToBuyRemoteDataSource {
        // It uses its own MallServiceManager token; a null tag selects the untagged binding. The
        // cast throws ClassCastException if the receiver is not DKodeinAware.
        val manager: MallServiceManager = (receiver as DKodeinAware).dkodein
            .Instance(TT(MallServiceManagerInstanceRef14()), null)
        return RushToBuyRemoteDataSource(manager)
    }
}
