/*
 * Maps a tap in the team operations sheet to an action. Position 0 renames the team, 1 to 3 call
 * the activity's introduce, announcement and transfer handlers, and 4 asks for confirmation before
 * dismissing the team.
 */
package com.melvimex.community.views.activity

import com.melvimex.base.ext.OnBottomShellOnclick
import com.melvimex.base.ext.showMaterialInputDialog
import com.melvimex.base.utils.showConfirmDialog

class OperateDialogItemClickListener(val activity: TeamInfoActivity) : OnBottomShellOnclick {
    override fun onItemClick(position: Int) {
        // Positions outside 0..4 do nothing.
        when (position) {
            // The input is prefilled with the current team name and capped at 20 characters;
            // TeamNameInputCallback saves the result.
            0 -> activity.showMaterialInputDialog(
                "\u4fee\u6539\u7fa4\u540d",
                "",
                "",
                activity.mTeam.name,
                20,
                inputCallback = TeamNameInputCallback(this)
            )
            1 -> activity.updateIntroduce()
            2 -> activity.updateAnnouncement()
            3 -> activity.onTransferTeam()
            4 -> activity.showConfirmDialog(
                "\u63d0\u793a",
                "\u89e3\u6563\u7fa4\u540e\u5c06\u4e0d\u53ef\u6062\u590d\uff01",
                DismissTeamConfirmListener(this)
            )
        }
    }
}
