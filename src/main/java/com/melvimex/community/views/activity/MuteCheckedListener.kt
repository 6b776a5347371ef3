/*
 * Sends every change of the switch to the push client's enableDisturb call for this team, then
 * hands the result on the UI thread to MuteResultConsumer. That consumer updates the view model
 * only on success.
 */
package com.melvimex.community.views.activity

import android.widget.CompoundButton

import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.push.PushClient
import com.uber.autodispose.AutoDispose

class MuteCheckedListener(val activity: TeamInfoActivity) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
        // The switch is 消息免打扰: checked turns do-not-disturb on
        val muteObservable = PushClient.instance
                .enableDisturb(activity, 2, activity.mTeam.id, isChecked)

        // The ?. chain skips subscribing when enableDisturb returns null, and AutoDispose ends the
        // subscription with the activity's scope.
        muteObservable?.observeOn(RxSchedulers.ui)
                ?.`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                ?.subscribe(MuteResultConsumer(this, isChecked))
    }
}
