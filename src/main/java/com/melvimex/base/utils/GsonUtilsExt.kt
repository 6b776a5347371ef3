/*
 * JSON shorthands through the shared GsonUtils Gson; reified T supplies the target class.
 */
@file:JvmName("GsonUtilsKt")

package com.melvimex.base.utils

inline fun <reified T> String.fromJson(): T = GsonUtils.INSTANCE.fromJson(this, T::class.java)

fun <T> T.toJson(): String = GsonUtils.INSTANCE.toJson(this)
