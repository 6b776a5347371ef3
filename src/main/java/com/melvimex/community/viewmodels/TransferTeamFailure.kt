/*
 * Turns an upstream Throwable into Result.failure, so subscribers receive a value rather than an
 * error signal.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.TeamMember
import io.reactivex.functions.Function

object TransferTeamFailure :
    Function<Throwable, Result<List<TeamMember>>> {
    override fun apply(t: Throwable): Result<List<TeamMember>> = Result.failure(t)
}
