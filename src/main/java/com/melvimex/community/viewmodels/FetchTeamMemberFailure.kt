/*
 * Turns an error into a Result.failure of type Result<TeamMember>, letting it travel downstream as
 * a value.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.TeamMember

import io.reactivex.functions.Function

object FetchTeamMemberFailure : Function<Throwable, Result<TeamMember>> {
    override fun apply(it: Throwable): Result<TeamMember> = Result.failure(it)
}
