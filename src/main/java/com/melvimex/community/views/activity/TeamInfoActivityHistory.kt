/*
 * Adds a clear-history action to TeamInfoActivity through its view model.
 */
package com.melvimex.community.views.activity

import com.lxj.xpopup.interfaces.OnConfirmListener
import com.melvimex.base.utils.showConfirmDialog
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/** Asks with [prompt] and, once confirmed, clears this team's chat history, then runs [onCleared]. */
internal fun TeamInfoActivity.clearChatHistory(prompt: String, sessionType: SessionTypeEnum, onCleared: () -> Unit) {
    showConfirmDialog("提示", prompt, OnConfirmListener {
        // teamId must be set by now; onCleared runs right after clearHistory is called, and only
        // when the user confirms.
        mViewModel.clearHistory(teamId!!, sessionType)
        onCleared()
    })
}
