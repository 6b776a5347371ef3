/*
 * Confirm handler for the quit dialog opened by QuitTeamConsumer; it asks the view model to quit
 * the team.
 */
package com.melvimex.community.views.activity

import com.lxj.xpopup.interfaces.OnConfirmListener

class QuitTeamConfirmListener(val consumer: QuitTeamConsumer) : OnConfirmListener {
    override fun onConfirm() {
        val viewModel = consumer.activity.mViewModel
        viewModel.quitTeam(consumer.activity.teamId!!)
    }
}
