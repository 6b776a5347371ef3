/*
 * Carries one page of items alongside the page and all integers.
 */
package com.melvimex.base.http.entity

class BaseList<out T>(val page: Int, val all: Int, val list: List<T>)
