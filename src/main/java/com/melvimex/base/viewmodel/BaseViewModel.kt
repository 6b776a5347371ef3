/*
 * Shared base view model, inheriting automatic subscription disposal from AutoDisposeViewModel.
 */
package com.melvimex.base.viewmodel

open class BaseViewModel : AutoDisposeViewModel()
