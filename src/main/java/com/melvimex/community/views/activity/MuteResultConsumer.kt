/*
 * Applies the outcome of a do-not-disturb change: a success records the new mute flag through the
 * view model, and a failure is shown by the activity.
 */
package com.melvimex.community.views.activity

import io.reactivex.functions.Consumer

import kotlin.Result

class MuteResultConsumer(val listener: MuteCheckedListener, val isChecked : Boolean) : Consumer<Result<String>> {
    override fun accept(t: Result<String>) {
        val exception = t.exceptionOrNull()
        if(exception == null) {
            val value = t.getOrNull()
            val viewModel = listener.activity.mViewModel
            // isChecked is the switch state captured when the request was sent, not the state when
            // the result arrives.
            viewModel.updateTeamMute(listener.activity.teamId!!, isChecked)
        } else {
            listener.activity.showError(exception)
        }
    }

}
