/*
 * Wraps each TeamMember unchanged in Result.success, the same Result<TeamMember> type
 * FetchTeamMemberFailure returns.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.TeamMember

import io.reactivex.functions.Function

object FetchTeamMemberSuccess : Function<TeamMember, Result<TeamMember>> {
    override fun apply(it: TeamMember): Result<TeamMember> = Result.success(it)
}
