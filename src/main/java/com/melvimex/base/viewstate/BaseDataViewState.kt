/*
 * Immutable single-value screen state; initial() begins loading with no error or data.
 */
package com.melvimex.base.viewstate

data class BaseDataViewState<T>(val loading: Boolean, val error: Throwable?, val data: T?) :
    IViewState {

    companion object {
        fun <T> initial(): BaseDataViewState<T> {
            return BaseDataViewState(true, error = null, data = null)
        }
    }

}
