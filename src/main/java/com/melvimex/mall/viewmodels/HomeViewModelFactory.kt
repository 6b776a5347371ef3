/*
 * Lets ViewModelProvider build MallHomeViewModel with a repository passed in, which its default
 * factory, needing a no-argument constructor, cannot do.
 */
package com.melvimex.mall.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvimex.mall.repository.MallHomeRepository

/** Builds MallHomeViewModel with the given repository. */
class HomeViewModelFactory(private val repo: MallHomeRepository) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked: every call returns a new MallHomeViewModel on the same repo.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MallHomeViewModel(repo) as T
}
