/*
 * Generic loading, error and data state outside IViewState, whose initial() starts not loading.
 */
package com.melvimex.base.viewstate

data class CommViewState<T>(val loading: Boolean, val error: Throwable?, val data: T?) {
    companion object {

        fun <T> initial(): CommViewState<T> {
            return CommViewState(false, error = null, data = null)
        }
    }

}
