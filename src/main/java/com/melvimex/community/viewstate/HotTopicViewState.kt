/*
 * Holds the loading flag, page number, last error and loaded hot topics for a paged list; all
 * fields are mutable vars, and equality and hashing cover all four, with a null error or list
 * hashing as 0.
 */
package com.melvimex.community.viewstate

import com.melvimex.community.entity.HotTopic

data class HotTopicViewState (
    var isLoading: Boolean,
    var page: Int,
    var error: Throwable?,
    var data: List<HotTopic>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HotTopicViewState

        if (isLoading != other.isLoading) return false
        if (page != other.page) return false
        // Throwable does not override equals, so two states match on error only when they hold the
        // same exception object.
        if (error != other.error) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isLoading.hashCode()
        result = 31 * result + page
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun initial(): HotTopicViewState {
            // Starts on page 1, not loading, with no error and no data yet.
            return HotTopicViewState(false, 1, null, null)
        }
    }
}
