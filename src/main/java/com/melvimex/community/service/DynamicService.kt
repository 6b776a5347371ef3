package com.melvimex.community.service

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseListEntity
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.community.entity.DynamicComment
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.entity.DynamicInfo
import com.melvimex.community.entity.NoticeEntity
import com.melvimex.community.entity.ReplyUpload
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DynamicService {

    @FormUrlEncoded
    @POST("lt/msg_lst.php")
    fun fetchSystemNotice(
        @Field("tpe") tpe: Int,
        @Field("pge") page: Int
    ): Flowable<BaseEntity<List<NoticeEntity>>>

    /** 获取动态列表 */
    @FormUrlEncoded
    @POST("lt/topic_lst.php")
    fun getDynamicList(
        @Field("uid") uid: Long = 0,
        @Field("aid") aid: Long = 0,
        @Field("tpe") tpe: Int = 1,
        @Field("pge") page: Int = 1,
        @Field("me") owner: Int = 0,
        @Field("odr") order: Int = 0
    ): Flowable<BaseListEntity<DynamicEntity>>

    /** 获取动态详情 */
    @FormUrlEncoded
    @POST("lt/topic_detail.php")
    fun getDynamicInfo(@Field("id") id: Long): Flowable<BaseEntity<DynamicInfo>>

    /** 发布动态 */
    @FormUrlEncoded
    @POST("lt/topic_add.php")
    fun publishDynamic(
        @Field("tpe") tpe: Int,
        @Field("nme") title: String,
        @Field("cmt") content: String,
        @Field("img") images: String
    ): Flowable<BaseEntity<BaseResult>>

    /** 删除动态 */
    @FormUrlEncoded
    @POST("lt/topic_del.php")
    fun delDynamicInfo(@Field("id") id: Long): Flowable<BaseEntity<Any>>

    /** 赞动态 */
    @FormUrlEncoded
    @POST("lt/topic_zan.php")
    fun favoriteDynamic(@Field("id") id: Long): Flowable<BaseEntity<Any>>

    /** 获取动态评论列表 */
    @FormUrlEncoded
    @POST("lt/reply_lst.php")
    fun getDynamicComments(
        @Field("id") id: Long,
        @Field("pge") page: Int
    ): Flowable<BaseEntity<List<DynamicComment>>>

    /** 发表动态评论 */
    @FormUrlEncoded
    @POST("lt/reply_add.php")
    fun postComment(
        @Field("pid") id: Long,
        @Field("hid") cid: Long,
        @Field("cmt") content: String,
        @Field("bid") userId: Long = 0
    ): Flowable<BaseEntity<ReplyUpload>>

    /** 举报 */
    @FormUrlEncoded
    @POST("lt/report.php")
    fun report(
        @Field("pid") pid: String,
        @Field("uid") uid: String,
        @Field("tpe") tpe: Int,
        @Field("cmt") cmt: String
    ): Flowable<BaseEntity<Any>>

    /** 获取用户信息 */
    @FormUrlEncoded
    @POST("user/user_info.php")
    fun fetchUserInfo(
        @Field("id") id: Long
    ): Flowable<BaseEntity<UserInfo>>
}
