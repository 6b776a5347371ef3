/*
 * Holds the index of the current page, starting at zero; two instances never compare equal.
 */
package com.melvimex.sesame.views

data class MainViewState(val currentPage: Int) {

    override fun equals(other: Any?): Boolean = false

    override fun hashCode(): Int = currentPage.hashCode()

    companion object {
        fun initial(): MainViewState {
            return MainViewState(0)
        }
    }
}
