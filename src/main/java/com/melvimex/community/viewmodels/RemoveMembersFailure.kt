/*
 * Turns an error into a Result.failure typed as a mutable TeamMember list, letting it travel
 * downstream as a value.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.http.Result
import com.netease.nimlib.sdk.team.model.TeamMember

import io.reactivex.functions.Function

object RemoveMembersFailure : Function<Throwable, Result<MutableList<TeamMember>>> {
    override fun apply(it: Throwable): Result<MutableList<TeamMember>> {
        return Result.failure(it)
    }
}
