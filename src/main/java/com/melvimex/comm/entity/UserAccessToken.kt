package com.melvimex.comm.entity

/**
 * What a sign-in returns: the user's id and the session token sent with later requests.
 */
data class UserAccessToken(
    val id: Long,
    val token: String
)
