/*
 * Declares the HTTP calls for red packets, transfers, the payment password and verification codes
 * as a Retrofit interface, with paths relative to the base URL of the Retrofit instance that
 * builds it. Each call is a POST returning an RxJava Observable of BaseEntity around a typed
 * payload, and the request is sent when that Observable is subscribed. Every method that takes
 * parameters is form-url-encoded, so each @Field argument becomes one form key.
 */
package com.netease.nim.uikit.proxy.redpacket.service

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.entity.RedPacketRecord
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nim.uikit.proxy.redpacket.entity.TransferInfoEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RedPacketService {
    @POST("user/zfmm_inf.php")
    fun getPwdState(): Observable<BaseEntity<BaseResult>> //获取支付密码状态

    @POST("user/zfmm_set.php")
    @FormUrlEncoded
    fun setPwd(@Field("zfmm") pwd: String): Observable<BaseEntity<Any>>

    @POST("user/code.php")
    @FormUrlEncoded
    fun sendCode(@Field("phone") phone: String, @Field("tpe") tpe: Int): Observable<BaseEntity<BaseResult>>

    @POST("user/zfmm_chk.php")
    @FormUrlEncoded
    fun verfiyCode(@Field("phone") phone: String, @Field("code") code: String): Observable<BaseEntity<BaseResult>>


    /**
     * Float amounts are written in their toString form, so 12.5f goes out as fee=12.5.
     */
    @POST("im/rps_add.php")
    @FormUrlEncoded
    fun sendRedPack(@Field("tpe") tpe: Int, @Field("fee") money: Float, @Field("cnt") cnt: Int, @Field("cmt") cmt: String, @Field("zfmm") pwd: String): Observable<BaseEntity<RpParams>>

    @POST("im/rps_get.php")
    @FormUrlEncoded
    fun getRedPack(@Field("rid") rpId: String, @Field("open") open: Int): Observable<BaseEntity<RPDetail>>

    @POST("im/rps_info.php")
    @FormUrlEncoded
    fun openRedPacket(@Field("rid") rpId: String): Observable<BaseEntity<RPDetail>>

    @POST("im/rps_list.php")
    @FormUrlEncoded
    fun fetchRpRecord(@Field("year") year: Int, @Field("tpe") tpe: Int, @Field("page") page: Int): Observable<BaseEntity<RedPacketRecord>>

    /**
     * As with sendRedPack, the amount goes out as a Float string and the reply carries an
     * RpParams.
     */
    @POST("user/zzs_add.php")
    @FormUrlEncoded
    fun sendTransfer(@Field("fee") money: Float, @Field("bid") target: Long, @Field("cmt") cmt: String, @Field("zfmm") pwd: String): Observable<BaseEntity<RpParams>>

    @POST("user/zzs_details.php")
    @FormUrlEncoded
    fun obtainTransferInfo(@Field("id") id: String): Observable<BaseEntity<TransferInfoEntity>>

    @POST("user/zzs_accept.php")
    @FormUrlEncoded
    fun acceptTransfer(@Field("id") id: String): Observable<BaseEntity<BaseResult>>

    @POST("user/zzs_deny.php")
    @FormUrlEncoded
    fun backTransfer(@Field("id") id: String): Observable<BaseEntity<BaseResult>>
}
