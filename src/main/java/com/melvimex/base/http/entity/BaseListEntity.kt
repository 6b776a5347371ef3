/*
 * Response envelope like BaseEntity, except its data is a non-null BaseList of items.
 */
package com.melvimex.base.http.entity

import com.google.gson.annotations.SerializedName

data class BaseListEntity<T>(
        @SerializedName("error_code")
        val statusCode: Int,
        @SerializedName("error_msg")
        val message: String,
        val data: BaseList<T>)
