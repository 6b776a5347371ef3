/*
 * Turns the RPDetail held in rpDetail into display-ready observable fields for a red packet detail
 * screen. Callers set rpDetail and isTeam first, then call initRp. It reads both only at that
 * moment, so later changes show up only after another call. The method first flags the largest
 * share inside the detail's own list, then derives the open flag, the money text, the sender
 * fields and one note string.
 */
package com.netease.nim.uikit.proxy.redpacket.viewmodels.state

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.util.date.TimeUtil
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail

class RpDetailViewModel : BaseViewModel() {

    /**
     * Picks the note format in initRp: group notes are built from claimed counts, time and state,
     * and other chats get a count-and-total line.
     */
    var isTeam = false

    val showMoneyObservable = ObservableBoolean(false)
    val randomTpeObservable = ObservableBoolean(false)

    val name = ObservableField<String>()
    val uid = ObservableField<String>()
    val avatar = ObservableField<String>()
    val rpDetail = ObservableField<RPDetail>()
    val myMoney = ObservableField<String>()
    val rpOpen = ObservableBoolean(false)
    val noteStr = ObservableField("")

    fun initRp() {
        rpDetail.get()?.run {
            // mark the user with the largest share of a fully claimed random red packet
            if (tpe == 1 && list?.isNotEmpty() == true && left == 0) {
                var redPos = -1
                var maxMoney = 0f
                // Strict comparison keeps the first entry on ties, e.g. fees 1.5, 3.0, 3.0 mark
                // index 1; the flag is written into the list entry itself.
                list!!.forEachIndexed { index, it ->
                    if (it.fee > maxMoney) {
                        maxMoney = it.fee
                        redPos = index
                    }
                }
                list!![redPos].red = 1
            }
        }

        if (rpDetail.get() == null) return
        // True whenever open is any value other than 1.
        rpOpen.set(rpDetail.get()!!.open != 1)
        showMoneyObservable.set(rpDetail.get()!!.my_money > 0)
        randomTpeObservable.set(rpDetail.get()!!.tpe == 1)
        myMoney.set(String.format("%.2f", rpDetail.get()!!.my_money))
        uid.set(rpDetail.get()!!.uid)
        name.set("${rpDetail.get()!!.name}的红包")
        avatar.set(rpDetail.get()!!.avatar)

        val total = rpDetail.get()!!.amount
        val left = rpDetail.get()!!.left
        val money = String.format("%.2f", rpDetail.get()!!.money)
        if (isTeam) {
            // A zero time gives the claimed-count note, e.g. amount 10 and left 3 give 已领取7/10个.
            if (rpDetail.get()!!.time == 0L) {
                noteStr.set("已领取${total - left}/${total}个")
            } else {
                if (rpDetail.get()!!.state == 2) {
                    noteStr.set("红包已过期，已领取${total - left}/${total}个")
                } else {
                    // TimeUtil.getElapsedTime formats the stored time for the fully-claimed note.
                    val timeStr = TimeUtil.getElapsedTime(rpDetail.get()!!.time)
                    noteStr.set("${total}个红包，${timeStr}被抢完")
                }
            }
            // The total money is appended only when the packet's uid matches the logged-in
            // account.
            if (rpDetail.get()!!.uid == NimUIKit.getAccount()) {
                noteStr.set("${noteStr.get()}，共${money}元")
            }
        } else {
            noteStr.set("${total}个红包共${money}元")
        }
    }
}
