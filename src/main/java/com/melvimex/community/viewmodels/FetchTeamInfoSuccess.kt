/*
 * Wraps each Team unchanged in Result.success, the same Result<Team> type FetchTeamInfoFailure
 * returns.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.Team

import io.reactivex.functions.Function

object FetchTeamInfoSuccess : Function<Team, Result<Team>> {
    override fun apply(it: Team): Result<Team> {
        return Result.success(it)
    }
}
