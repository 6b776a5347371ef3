/*
 * Holds upload state without implementing IViewState; initial() starts with loading false and
 * every other field empty.
 */
package com.melvimex.base.viewstate

data class BaseUploadViewState<T>(
    val loading: Boolean,
    val errors: Throwable?,
    val ext: Boolean,
    val data: T?
) {

    companion object {

        fun <T> initial(): BaseUploadViewState<T> {
            return BaseUploadViewState(false, errors = null, ext = false, data = null)
        }

    }

}
