/*
 * Lets ViewModelProvider build CouponsViewModel with a repository passed in, which its default
 * factory, needing a no-argument constructor, cannot do.
 */
package com.melvimex.mall.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvimex.mall.repository.CouponsRepository

/** Builds CouponsViewModel with the given repository. */
class CouponViewModelFactory(private val repo: CouponsRepository) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked: every call returns a new CouponsViewModel on the same repo.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CouponsViewModel(repo) as T
}
