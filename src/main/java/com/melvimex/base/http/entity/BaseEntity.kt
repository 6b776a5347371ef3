/*
 * Wraps a response as a status code, message and optional payload; Gson fills the first two from
 * the error_code and error_msg keys.
 */
package com.melvimex.base.http.entity

import com.google.gson.annotations.SerializedName

data class BaseEntity<out T>(
        @SerializedName("error_code")
        val statusCode: Int,
        @SerializedName("error_msg")
        val message: String,
        val data: T?) {
    companion object {
        fun <T> initial(data: T): BaseEntity<T> =
                BaseEntity(0, "", data)

        /**
         * Failure form: code -1 with the given message and null data.
         */
        fun <T> initial(msg: String): BaseEntity<T> {
            return BaseEntity(-1, msg, null)
        }
    }
}
