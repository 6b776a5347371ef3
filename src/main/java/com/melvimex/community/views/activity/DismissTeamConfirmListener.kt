/*
 * Confirm handler for the dismiss option (position 4) of the team operations menu; it asks the
 * view model to dismiss the team.
 */
package com.melvimex.community.views.activity

import com.lxj.xpopup.interfaces.OnConfirmListener

class DismissTeamConfirmListener(val listener: OperateDialogItemClickListener) : OnConfirmListener {
    override fun onConfirm() {
        val viewModel = listener.activity.mViewModel
        viewModel.dismissTeam(listener.activity.teamId!!)
    }
}
