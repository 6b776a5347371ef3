/*
 * Turns an error into a Result.failure typed as a TeamMember list, letting it travel downstream as
 * a value.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.TeamMember

import io.reactivex.functions.Function

object FetchTeamMembersFailure : Function<Throwable, Result<List<TeamMember>>> {
    override fun apply(it: Throwable): Result<List<TeamMember>> {
        return Result.failure(it)
    }
}
