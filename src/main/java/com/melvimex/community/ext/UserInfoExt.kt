/*
 * Maps a user type code to a drawable icon, once from UserInfo.vipTpe and once from a bare Int.
 * Both tables are identical and must be kept in step.
 */
package com.melvimex.community.ext

import androidx.annotation.DrawableRes
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.community.R

@DrawableRes
fun UserInfo.obtainUserTypeRes(): Int {
    return when (vipTpe) {
        1 -> R.mipmap.ic_coummunity_user_tpe_vip
        // Codes 10 to 13 all share the business tag icon, so a vipTpe of 12 shows it.
        10, 11, 12, 13 -> R.mipmap.ic_tag_business
        21 -> R.mipmap.ic_type_service
        31 -> R.mipmap.ic_community_user_tpe_sys
        0 -> R.mipmap.ic_community_user_tpe_normal
        else -> R.mipmap.ic_community_user_tpe_normal
    }
}

/**
 * Codes 0 and any unlisted value, such as 5, fall back to the normal user icon.
 */
@DrawableRes
fun Int.obtainUserTypeRes(): Int {
    return when (this) {
        1 -> R.mipmap.ic_coummunity_user_tpe_vip
        10, 11, 12, 13 -> R.mipmap.ic_tag_business
        21 -> R.mipmap.ic_type_service
        31 -> R.mipmap.ic_community_user_tpe_sys
        0 -> R.mipmap.ic_community_user_tpe_normal
        else -> R.mipmap.ic_community_user_tpe_normal
    }
}
