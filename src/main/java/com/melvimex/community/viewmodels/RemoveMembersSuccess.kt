/*
 * Wraps each mutable TeamMember list unchanged in Result.success, the same result type
 * RemoveMembersFailure returns, so both outcomes share one type.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.TeamMember

import io.reactivex.functions.Function

object RemoveMembersSuccess : Function<MutableList<TeamMember>, Result<MutableList<TeamMember>>> {
    override fun apply(it: MutableList<TeamMember>): Result<MutableList<TeamMember>> {
        return Result.success(it)
    }
}
