/*
 * Result record of id, url, tid, state and order_id; default() gives zeros and empty strings.
 */
package com.melvimex.base.http.entity

import com.google.gson.annotations.SerializedName

data class BaseResult(val id: Long, val url: String, val tid: String, val state: Int, @SerializedName("order_id")
                      val orderId: Long) {
    companion object {
        fun default(): BaseResult = BaseResult(0, "", "", 0, 0)
    }
}
