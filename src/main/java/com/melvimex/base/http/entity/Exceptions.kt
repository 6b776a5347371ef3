/*
 * Closed set of errors: timestamped authorization failure, or connection failure.
 */
package com.melvimex.base.http.entity

sealed class Exceptions : Exception() {
    data class AuthorizationError(val timeStamp: Long, val msg: String) : Exceptions()
    object ConnectFailedException : Exceptions()
}
