/*
 * Wraps a single token string, and equality compares only that string.
 */
package com.melvimex.mall.entity

data class LockToken(val token: String)
