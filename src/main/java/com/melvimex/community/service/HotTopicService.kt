package com.melvimex.community.service

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.comm.entity.Notice
import com.melvimex.comm.entity.TopicInfo
import com.melvimex.community.entity.HotTopic
import com.melvimex.community.entity.PostId
import com.melvimex.community.entity.Topic
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface HotTopicService {

    /**
     * 获取当前有效话题
     * @param groupId 团队ID
     * @return [BaseEntity<List<TopicInfo>>]
     */
    @FormUrlEncoded
    @POST("im/talk_youxiao.php")
    fun getTopicNow(@Field("tid") groupId: String): Flowable<BaseEntity<List<TopicInfo>>>

    /**
     * 获取话题详情
     * @param id 话题ID
     * @return [BaseEntity<Topic>]
     */
    @FormUrlEncoded
    @POST("im/talk_detail.php")
    fun getTopicInfo(@Field("id") id: String): Flowable<BaseEntity<Topic>>

    /**
     * 获取话题列表
     * @param uid 用户ID
     * @param qid 团队ID
     * @return [BaseEntity<List<TopicInfo>>]
     */
    @POST("im/talk_search.php")
    @FormUrlEncoded
    fun getTopicList(@Field("uid") uid: String, @Field("tid") qid: String): Observable<BaseEntity<List<TopicInfo>>>

    /**
     * 参与话题
     * @param uid 用户ID
     * @param token TOKEN
     * @param topicId 活动ID
     * @param content 内容
     * @param audioUrl 语音地址
     * @param audioDuration 音频长度
     */
    @POST("im/talk_comment.php")
    @FormUrlEncoded
    fun joinTopic(@Field("uid") uid: String, @Field("token") token: String, @Field("pid") topicId: String
                  , @Field("cmt") content: String, @Field("aud") audioUrl: String,
                  @Field("aut") audioDuration: String): Observable<BaseEntity<BaseResult>>


    /**
     * 置顶话题
     * @param uid 用户ID
     * @param token 用户TOKEN
     * @param topicId 活动ID
     * @param groupId 团队ID
     */
    @POST("im/talk_top.php")
    @FormUrlEncoded
    fun topTopic(@Field("uid") uid: String, @Field("token") token: String, @Field("hid") topicId: String, @Field("tid") groupId: String): Observable<BaseEntity<BaseResult>>

    /**
     * 结束话题
     * @param uid 用户ID
     * @param token 用户TOKEN
     * @param topicId 活动ID
     */
    @POST("im/talk_end.php")
    @FormUrlEncoded
    fun finishTopic(@Field("uid") uid: String, @Field("token") token: String, @Field("hid") topicId: String): Observable<BaseEntity<BaseResult>>

    /**
     * 删除话题
     * @param uid 用户ID
     * @param token 用户TOKEN
     * @param topicId 活动ID
     */
    @POST("im/talk_del.php")
    @FormUrlEncoded
    fun deleteTopic(@Field("uid") uid: String, @Field("token") token: String, @Field("hid") topicId: String): Observable<BaseEntity<BaseResult>>

    /**
     * 获取热门团队列表
     * @return [BaseEntity<List<HotTopic>>]
     */
    @GET("im/team_list.php")
    fun getHotTeams(): Flowable<BaseEntity<List<HotTopic>>>

    /**
     * 团队公告列表
     * @return [BaseEntity<List<Notice>>]
     */
    @FormUrlEncoded
    @POST("im/nts_lst.php")
    fun noticeList(@Field("tid") id: String): Flowable<BaseEntity<List<Notice>>>


    /**
     * 团队公告添加
     * @return [BaseEntity<Any>]
     */
    @FormUrlEncoded
    @POST("im/nts_add.php")
    fun publishNotice(
        @Field("tid") tid: String,
        @Field("dts") dts: String,
        @Field("dte") dte: String,
        @Field("nme") nme: String,
        @Field("cmt") cmt: String
    ): Flowable<BaseEntity<Any>>

    /**
     * 团队公告删除
     * @return [BaseEntity<Any>]
     */
    @FormUrlEncoded
    @POST("im/nts_del.php")
    fun delNotice(@Field("id") id: String): Flowable<BaseEntity<Any>>

    /**
     * 团队公告更新
     * @return [BaseEntity<Any>]
     */
    @FormUrlEncoded
    @POST("im/nts_mod.php")
    fun edithNotice(
        @Field("id") id: String,
        @Field("tid") tid: String,
        @Field("dts") dts: String,
        @Field("dte") dte: String,
        @Field("nme") nme: String,
        @Field("cmt") cmt: String
    ): Flowable<BaseEntity<Any>>

    /**
     * 创建团队话题
     * @return [BaseEntity<PostId>]
     */
    @FormUrlEncoded
    @POST("im/talk_add.php")
    fun createTopic(
        @Field("tid") tid: String,
        @Field("nme") name: String,
        @Field("dts") timeBegin: String,
        @Field("dte") timeEnd: String,
        @Field("cmt") introduce: String,
        @Field("img") coverUrl: String
    ): Flowable<BaseEntity<PostId>>
}
