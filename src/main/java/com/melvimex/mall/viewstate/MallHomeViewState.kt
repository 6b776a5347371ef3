/*
 * Holds the mall home screen's state as one value: loading, refresh and load-more flags, an error,
 * the current page, banner items and list items. equals and hashCode both cover all seven fields,
 * so two states are equal only when every field matches, and initial() gives the first state, with
 * loading on and page set to 1.
 */
package com.melvimex.mall.viewstate

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melvimex.base.http.Errors
import com.melvimex.mall.entity.HomeBanner

data class MallHomeViewState(
    var isLoading: Boolean,
    var refresh: Boolean,
    var loadMore: Boolean,
    var error: Errors?,
    var page: Int,
    var banner: List<HomeBanner>?,
    var data: List<MultiItemEntity>?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MallHomeViewState

        if (isLoading != other.isLoading) return false
        if (refresh != other.refresh) return false
        if (loadMore != other.loadMore) return false
        if (error != other.error) return false
        if (page != other.page) return false
        if (banner != other.banner) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Mixes the same seven fields that equals compares, so equal states hash alike; a null error,
     * banner or data adds 0. Because every field is a var, changing one after the state is put
     * into a hashed collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = isLoading.hashCode()
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + refresh.hashCode()
        result = 31 * result + loadMore.hashCode()
        result = 31 * result + page.hashCode()
        result = 31 * result + (banner?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun initial(): MallHomeViewState =
            MallHomeViewState(
                isLoading = true,
                refresh = false,
                loadMore = false,
                error = null,
                page = 1,
                banner = null,
                data = null,
            )
    }
}
