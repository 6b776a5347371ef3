/*
 * Runs when the user confirms the clear-history dialog and asks the activity's view model to clear
 * this team session's history.
 */
package com.melvimex.community.views.activity

import com.lxj.xpopup.interfaces.OnConfirmListener
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class ClearHistoryConfirmListener(val consumer: ClearHistoryConsumer) : OnConfirmListener {
    override fun onConfirm() {
        val viewModel = consumer.activity.mViewModel
        viewModel.clearHistory(consumer.activity.teamId!!, SessionTypeEnum.Team)
    }
}
