/*
 * Holds the observable state that a red packet send form binds to: money texts, count, blessing
 * text and hint, button label, tip and background. single, isTeam and team are plain fields, so
 * views bound to the observables are not notified when they change. SendCallback reports success
 * with RpParams or a failure without details.
 */
package com.netease.nim.uikit.proxy.redpacket.viewmodels.state

import android.graphics.drawable.Drawable
import android.view.View

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

import com.melvimex.base.viewmodel.BaseViewModel
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nimlib.sdk.team.model.Team

class RpSendViewModel : BaseViewModel() {

    interface SendCallback {
        fun onSuccess(rpParams: RpParams)
        fun onFailed()
    }

    var single = false
    var isTeam = false
    var team: Team? = null

    val tpeVisibility = ObservableInt(View.GONE)
    val memberCount = ObservableField<String>()

    val sendRpObservable = ObservableBoolean(false)
    /**
     * Both money texts start as two-decimal strings, 0.00.
     */
    val moneyObservable = ObservableField("0.00")
    val totalMoneyObservable = ObservableField("0.00")
    val numObservable = ObservableInt()
    val contentObservable = ObservableField("")
    val hintObservable = ObservableField("恭喜发财，大吉大利")
    val btnTxtObservable = ObservableField("准备红包")
    val tipObservable = ObservableField("未领取的红包，于24小时后退回")
    val bgResObservable = ObservableField<Drawable?>()
}
