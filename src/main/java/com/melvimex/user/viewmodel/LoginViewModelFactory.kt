package com.melvimex.user.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvimex.user.repository.LoginRepository

/**
 * Builds the LoginViewModel of a screen around its repository.
 */
class LoginViewModelFactory(private val repository: LoginRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = LoginViewModel(repository) as T
}
