/*
 * isMute starts false, and teamMember must be assigned before any read.
 */
package com.melvimex.community.entity

import com.netease.nimlib.sdk.team.model.TeamMember

/** A team member in the mute list, with whether they are muted. */
class SilenceMember {
    var isMute: Boolean = false
    lateinit var teamMember: TeamMember
}
