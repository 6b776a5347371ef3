/*
 * Parses a nullable JSON string into a TeamExtEntity with GsonUtils, giving null for null input or
 * any parsing exception.
 */
package com.melvimex.community.ext

import com.melvimex.base.utils.GsonUtils
import com.melvimex.community.entity.TeamExtEntity

fun String?.obtainTeamExt(): TeamExtEntity? {
    if (this == null) return null
    val entity = try {
        GsonUtils.INSTANCE.fromJson(this, TeamExtEntity::class.java)
    } catch (e: Exception) {
        null
    }
    return entity
}
