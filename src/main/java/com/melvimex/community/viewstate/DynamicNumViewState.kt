/*
 * Holds a loading flag and a total count for a view, with equality and hashing over both fields
 * and an initial state of not loading with a count of zero.
 */
package com.melvimex.community.viewstate

data class DynamicNumViewState(
    val loading: Boolean,
    val totalNum: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DynamicNumViewState

        if (loading != other.loading) return false
        if (totalNum != other.totalNum) return false

        return true
    }

    override fun hashCode(): Int {
        var result = loading.hashCode()
        // With loading false (Boolean hash 1237) and totalNum 5 this gives 31*1237+5 = 38352.
        result = 31 * result + totalNum
        return result
    }

    companion object {
        fun initial(): DynamicNumViewState {
            return DynamicNumViewState(false, 0)
        }
    }

}
