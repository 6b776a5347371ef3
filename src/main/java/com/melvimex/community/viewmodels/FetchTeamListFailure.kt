/*
 * Turns an error into a Result.failure typed as a Team list, letting it travel downstream as a
 * value.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.Team

import io.reactivex.functions.Function

object FetchTeamListFailure : Function<Throwable, Result<List<Team>>> {
    override fun apply(it: Throwable): Result<List<Team>> {
        return Result.failure(it)
    }
}
