/*
 * Wraps a list of TeamMember in Result.success, giving the same Result type that
 * TransferTeamFailure produces.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.TeamMember
import io.reactivex.functions.Function

object TransferTeamSuccess :
    Function<List<TeamMember>, Result<List<TeamMember>>> {
    override fun apply(t: List<TeamMember>): Result<List<TeamMember>> = Result.success(t)
}
