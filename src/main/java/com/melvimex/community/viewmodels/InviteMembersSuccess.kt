/*
 * Wraps each mutable TeamMember list unchanged in Result.success, the same result type
 * InviteMembersFailure returns.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.TeamMember

import io.reactivex.functions.Function

object InviteMembersSuccess : Function<MutableList<TeamMember>, Result<MutableList<TeamMember>>> {
    override fun apply(it: MutableList<TeamMember>): Result<MutableList<TeamMember>> = Result.success(it)
}
