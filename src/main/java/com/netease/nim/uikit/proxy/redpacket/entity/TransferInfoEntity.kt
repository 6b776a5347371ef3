package com.netease.nim.uikit.proxy.redpacket.entity

import com.google.gson.annotations.SerializedName

/**
 * 详情返回
 */
data class TransferInfoEntity(
        @SerializedName("fee")
        val money: String,

        @SerializedName("aid")
        val fromAccount :String,

        @SerializedName("bid")
        val targetAccount : String,

        @SerializedName("ste")
        val state: Int,
        @SerializedName("dte")
        val transferTime: Long, // 转账时间

        @SerializedName("dt1")
        val receiveTime: Long, // 收款时间

        @SerializedName("dt2")
        val backTime: Long //退款时间
)
