/*
 * Wraps each TeamMember list unchanged in Result.success, the same result type
 * FetchTeamMembersFailure returns, so both outcomes share one type.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.TeamMember

import io.reactivex.functions.Function

object FetchTeamMembersSuccess : Function<List<TeamMember>, Result<List<TeamMember>>> {
    override fun apply(it: List<TeamMember>): Result<List<TeamMember>> {
        return Result.success(it)
    }
}
