/*
 * Returns a new LockViewModel over the one repository for any requested class, so only a request
 * for LockViewModel yields the type the caller expects.
 */
package com.melvimex.lock.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvimex.lock.repository.LockRepository

/**
 * Builds the LockViewModel of a screen around its repository.
 */
class LockViewModelFactory(private val repo: LockRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = LockViewModel(repo) as T
}
