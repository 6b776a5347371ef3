/*
 * Immutable state for paged list screens: loading and refresh flags, whether more pages exist, the
 * current page, an error, the nullable items and a total count.
 */
package com.melvimex.base.viewstate

data class BaseDataListViewState<T>(
    val loading: Boolean,
    val refresh: Boolean,
    val hasMore: Boolean,
    val page: Int,
    val error: Throwable?,
    val data: List<T?>?,
    val total: Int
) : IViewState {

    companion object {

        /**
         * Starts in loading on page 1, with no data, no error and total 0.
         */
        fun <T> initial(): BaseDataListViewState<T> {
            return BaseDataListViewState(
                true,
                refresh = false,
                hasMore = false,
                page = 1,
                error = null,
                data = null,
                total = 0
            )
        }

    }

}
