/*
 * Builds a UserPageViewModel for an AppCompatActivity binding. It passes the activity context and
 * two untagged instances resolved by type: a CommunityDynamicRepository, then a
 * CommunityIMRepository.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.viewmodels.UserPageViewModel
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CommunityHomeLambda1_10 : Function1<NoArgSimpleBindingKodein<out AppCompatActivity>, UserPageViewModel> {
    override fun invoke(it: NoArgSimpleBindingKodein<out AppCompatActivity>): UserPageViewModel {
        // Each lookup takes its type from a TypeReference subclass, so the generic type argument
        // is still present at runtime.
        return UserPageViewModel.instance(
                it.context,
                (it as DKodeinAware).dkodein.Instance(TT(CommunityHomeLambda1_10InstanceRef1()), null),
                (it as DKodeinAware).dkodein.Instance(TT(CommunityHomeLambda1_10InstanceRef2()), null)
        )
    }
}
