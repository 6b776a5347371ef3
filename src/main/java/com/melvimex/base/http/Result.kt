/*
 * Models request state as idle, loading, failure holding a Throwable, or success holding data. It
 * implements IViewState so it can be used wherever that type is expected.
 */
package com.melvimex.base.http

import com.melvimex.base.viewstate.IViewState

sealed class Result<out T> : IViewState {

    object Idle : Result<Nothing>()

    object Loading : Result<Nothing>()

    data class Failure(val error: Throwable) : Result<Nothing>()

    data class Success<out T>(val data: T) : Result<T>()

    companion object {
        /**
         * The casts make each factory return the sealed base type rather than a concrete subtype.
         */
        fun <T> success(result: T) = Success(result) as Result<T>
        fun <T> idle() = Idle as Result<T>
        fun <T> loading() = Loading as Result<T>
        fun failure(error: Throwable) = Failure(error) as Result<Nothing>
    }
}
