/*
 * Carries stored credentials and whether they suffice for automatic login.
 */
package com.melvimex.user.repository

data class AutoLoginEvent(
    val autoLogin: Boolean,
    val username: String,
    val password: String,
    val token: String? = null
)
