/*
 * Receives the text entered in the rename dialog, trims surrounding whitespace, and saves it as
 * the team's name through the view model.
 */
package com.melvimex.community.views.activity

import com.afollestad.materialdialogs.MaterialDialog
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum

import kotlin.Unit

class TeamNameInputCallback(val listener: OperateDialogItemClickListener) :
    (MaterialDialog, CharSequence) -> Unit {
    override fun invoke(p1: MaterialDialog, p2: CharSequence) {
        val viewModel = listener.activity.mViewModel
        // For example, "  abc " becomes "abc", and an input of only spaces becomes an empty name.
        viewModel.updateTeamProfile(listener.activity.teamId!!, TeamFieldEnum.Name, p2.trim().toString())
    }
}
