package com.melvimex.base.ext

/**
 * True for an 11-digit mainland mobile number (1, then 3-9, then 9 digits).
 */
fun checkPhoneNum(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)
