package com.melvimex.user.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvimex.user.repository.ProfileRepository

/**
 * Builds the ProfileViewModel of a screen around its repository.
 */
class ProfileViewModelFactory(private val repo: ProfileRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = ProfileViewModel(repo) as T
}
