/*
 * Holds the input for sending a red packet, parcelled by generated code, and turns it into a
 * PayParams. For tpe 0 the amount is money times cnt, so 2.0 × 5 gives 10.0; any other tpe passes
 * money through unchanged.
 */
package com.netease.nim.uikit.proxy.redpacket.entity

import android.os.Parcelable
import com.melvimex.comm.entity.PayParams
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class RpParams(
        var rid: String? = null,
        @SerializedName("id")
        var transferId: String? = null,
        var targetId: Long = 0,
        val title: String = "晨星红包",
        val tpe: Int,
        val cmt: String,
        val money: Float,
        val cnt: Int,
        var hasPwd: Boolean,
        var payed: Boolean = true
): Parcelable {

    /**
     * Leaves targetId at 0 and payed at true, and sets hasPwd to false.
     */
    constructor(tpe: Int, money: Float, cnt: Int, cmt: String) : this(
            rid = null,
            transferId = null,
            title = "晨星红包",
            tpe = tpe,
            cmt = cmt,
            money = money,
            cnt = cnt,
            hasPwd = false)

    /**
     * Produces a blank instance with zeroed numbers and an empty cmt.
     */
    constructor(): this(
            rid = null,
            transferId = null,
            title = "晨星红包",
            tpe = 0,
            cmt = "",
            money = 0f,
            cnt = 0,
            hasPwd = false)


    /**
     * 从构造的参数对象根据类型生成PayParams对象实例
     */
    fun obtainPayParams(): PayParams = PayParams(1, title, cmt, if(tpe == 0) money*cnt else money , hasPwd, "")

    override fun describeContents() = 0
}
