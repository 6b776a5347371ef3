package com.melvimex.community.service

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.comm.entity.UnreadNum
import com.melvimex.community.entity.NoticeEntity
import com.melvimex.community.entity.SimpleTeam
import com.melvimex.community.entity.SimpleUser
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommunityService {

    @FormUrlEncoded
    @POST("im/team_create.php")
    fun createServerTeam(
        @Field("nme") name: String,
        @Field("mem") member: String,
        @Field("img") image: String,
        @Field("cmt") introduce: String,
        @Field("ext") ext: Int
    ): Observable<BaseEntity<BaseResult>>

    @FormUrlEncoded
    @POST("im/user_search.php")
    fun searchUser(
        @Field("str") search: String,
        @Field("page") page: Int
    ): Observable<BaseEntity<List<SimpleUser>>>

    @FormUrlEncoded
    @POST("im/team_search.php")
    fun searchTeam(
        @Field("nme") name: String,
        @Field("page") page: Int
    ): Observable<BaseEntity<List<SimpleTeam>>>

    @POST("lt/msg_cnt.php")
    fun fetchSystemNotice(): Flowable<BaseEntity<UnreadNum>>

    @FormUrlEncoded
    @POST("lt/msg_lst.php")
    fun fetchDynamicNotices(
        @Field("tpe") type: Int,
        @Field("pge") page: Int
    ): Flowable<BaseEntity<List<NoticeEntity>>>

    /** 验证验证码  */
    @FormUrlEncoded
    @POST("flzx/hx_yhq.php")
    fun verifyCode(@Field("cod") cod: String): Flowable<BaseEntity<Any>>
}
