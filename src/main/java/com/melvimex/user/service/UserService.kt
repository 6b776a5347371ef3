/*
 * Declares the Retrofit endpoints of the user module: profile reads and writes, the gbl order
 * call, notices, bills, mall orders, payment and login passwords, and feedback. Every call is a
 * POST that returns a Flowable of BaseEntity or BaseListEntity. All of them are form-encoded
 * except the no-argument fetchUserOwner. The profile read and write calls each come in two
 * overloads, one that sends uid and token as form fields and one that sends neither.
 */
package com.melvimex.user.service

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseListEntity
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.comm.entity.PaymentModel
import com.melvimex.user.entity.BillBean
import com.melvimex.user.entity.BillDetailBean
import com.melvimex.user.entity.PurseItemBean
import com.melvimex.user.entity.SystemNotice

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserService {

    @POST("user/info_get.php")
    fun fetchUserOwner(): Flowable<BaseEntity<UserInfo>>

    /**
     * Same path as the call above, but sends the caller's uid and token as form fields.
     */
    @FormUrlEncoded
    @POST("user/info_get.php")
    fun fetchUserOwner(@Field("uid") uid: Long, @Field("token") token: String): Flowable<BaseEntity<UserInfo>>

    /**
     * Looks up any user by id, on a different path from the owner calls. RouterUserManager
     * forwards its lookups here.
     */
    @FormUrlEncoded
    @POST("user/user_info.php")
    fun fetchUserInfo(@Field("id") id: Long): Flowable<BaseEntity<UserInfo>>

    /**
     * Sends the profile changes as one JSON string in the content field. The overload below also
     * sends uid and token.
     */
    @FormUrlEncoded
    @POST("user/info_set.php")
    fun updateUserInfo(@Field("content") json: String): Flowable<BaseEntity<UserInfo>>

    /**
     * 修改用户信息
     *
     * @param uid     用户ID 必传
     * @param token   uid对应token,必传
     * @param json    用户信息json字符串,必传
     */
    @FormUrlEncoded
    @POST("user/info_set.php")
    fun updateUserInfo(@Field("uid") uid: Long, @Field("token") token: String,
                       @Field("content") json: String): Flowable<BaseEntity<UserInfo>>

    /**
     * Posts tpe, fee as a Double, chn, pmt and apple_receipt as form fields, and returns a
     * PaymentModel inside a BaseEntity.
     */
    @FormUrlEncoded
    @POST("gbl/order.php")
    fun gblOrder(@Field("tpe") tpe: Int, @Field("fee") fee: Double, @Field("chn") chn: Int,
                 @Field("pmt") pmt: String, @Field("apple_receipt") apple_receipt: String): Flowable<BaseEntity<PaymentModel>>

    /**
     * 系统消息列表
     */
    @FormUrlEncoded
    @POST("user/msg_lst.php")
    fun fetchNotices(@Field("inn") from: Int, @Field("pge") page: Int): Flowable<BaseListEntity<SystemNotice>>

    /**
     * 钱包交易记录
     */
    @FormUrlEncoded
    @POST("gbl/bill_lst.php")
    fun bill_lst(@Field("dte") dte: String, @Field("pge") pge: Int): Flowable<BaseEntity<PurseItemBean>>

    /**
     * 订单中心
     */
    @FormUrlEncoded
    @POST("mall/order_lst.php")
    fun order_lst(@Field("dte") dte: String,@Field("ste") ste: String, @Field("pge") pge: Int): Flowable<BaseEntity<BillBean>>

    /**
     * 订单取消
     */
    @FormUrlEncoded
    @POST("mall/order_qx.php")
    fun order_qx(@Field("oid") oid : String): Flowable<BaseEntity<Any>>

    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST("mall/order_del.php")
    fun delOrder(@Field("oid") oid : String): Flowable<BaseEntity<Any>>

    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("mall/order_qrsh.php")
    fun getGoods(@Field("oid") oid : String): Flowable<BaseEntity<Any>>

    /**
     * 交易详情
     */
    @FormUrlEncoded
    @POST("mall/order_details.php")
    fun orderDetail(@Field("id") id : String): Flowable<BaseEntity<BillDetailBean>>

    /**
     * 支付密码
     */
    @FormUrlEncoded
    @POST("user/zfmm_set.php")
    fun updatePayPwd(@Field("phone") phone : String,@Field("code") code : String,@Field("pass") pwd : String): Flowable<BaseEntity<BaseResult>>

    /**
     * 修改登录密码
     */
    @FormUrlEncoded
    @POST("user/forget_pass.php")
    fun updateLoginPwd(@Field("phone") phone : String,@Field("code") code : String,@Field("pass") pwd : String): Flowable<BaseEntity<BaseResult>>

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("else/feedback.php")
    fun feedBack(@Field("cmt") cmt : String,@Field("phe") phe : String,@Field("img") img : String): Flowable<BaseEntity<Any>>
}
