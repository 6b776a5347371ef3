/*
 * Builds a CommunityHomeViewModel for a Kodein binding whose context is an AppCompatActivity: the
 * activity comes from the binding argument, the repository is resolved from the container, and
 * both go to the CommunityHomeViewModel.instance factory.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityHomeRepository
import com.melvimex.community.viewmodels.CommunityHomeViewModel
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ActivityCommunityHomeViewModelBinding :
  ((NoArgSimpleBindingKodein<AppCompatActivity>) -> CommunityHomeViewModel) {
  override operator fun invoke(arg: NoArgSimpleBindingKodein<AppCompatActivity>): CommunityHomeViewModel {
      val context: AppCompatActivity = arg.context
      // The anonymous TypeReference subclass keeps the generic type at runtime so the container
      // can find the matching binding; the null second argument asks for the untagged binding.
      val repository: CommunityHomeRepository =
          arg.dkodein.Instance(TT(object : TypeReference<CommunityHomeRepository>() {}), null)
      return CommunityHomeViewModel.instance(context, repository)
  }
}
