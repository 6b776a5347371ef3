/*
 * Turns an error into a Result.failure of type Result<Team>, letting it travel downstream as a
 * value.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.Team

import io.reactivex.functions.Function

object FetchTeamInfoFailure : Function<Throwable, Result<Team>> {
    override fun apply(it: Throwable): Result<Team> {
        return Result.failure(it)
    }
}
