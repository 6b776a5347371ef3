/*
 * Builds a SystemNoticeViewModel for an AppCompatActivity binding. It passes the activity context
 * and an untagged CommunityDynamicRepository fetched from the same container.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.viewmodels.SystemNoticeViewModel
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CommunityHomeLambda1_11 : Function1<NoArgSimpleBindingKodein<out AppCompatActivity>, SystemNoticeViewModel> {
    override fun invoke(it: NoArgSimpleBindingKodein<out AppCompatActivity>): SystemNoticeViewModel {
        // The null tag means only an untagged CommunityDynamicRepository binding matches this
        // lookup.
        return SystemNoticeViewModel.instance(
                it.context,
                (it as DKodeinAware).dkodein.Instance(TT(CommunityHomeLambda1_11InstanceRef1()), null)
        )
    }
}
