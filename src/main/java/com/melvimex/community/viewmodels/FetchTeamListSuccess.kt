/*
 * Wraps each Team list unchanged in Result.success, the same result type FetchTeamListFailure
 * returns.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.Team

import io.reactivex.functions.Function

object FetchTeamListSuccess : Function<List<Team>, Result<List<Team>>> {
    override fun apply(it: List<Team>): Result<List<Team>> {
        return Result.success(it)
    }
}
