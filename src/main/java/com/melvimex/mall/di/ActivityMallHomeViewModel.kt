/*
 * Creates the MallHomeViewModel for an activity. It passes the activity itself and a
 * MallHomeRepository taken from the container to MallHomeViewModel.instance.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity

import com.melvimex.mall.repository.MallHomeRepository
import com.melvimex.mall.viewmodels.MallHomeViewModel

import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object ActivityMallHomeViewModel: (NoArgSimpleBindingKodein<out AppCompatActivity>) -> MallHomeViewModel {

    override fun invoke(receiver: NoArgSimpleBindingKodein<out AppCompatActivity>): MallHomeViewModel {
        // The binding context is the AppCompatActivity that the container is scoped to.
        val activity = receiver.context
        val mallHomeRepository: MallHomeRepository = (receiver as DKodeinAware).dkodein.instance()

        return MallHomeViewModel.instance(activity, mallHomeRepository)
    }
}
