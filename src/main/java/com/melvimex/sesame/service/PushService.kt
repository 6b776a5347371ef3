/*
 * Declares Retrofit form-encoded POST calls to four endpoints, each sending the session id as
 * field bid. pushMessage also sends title and content as tit and msg. obtainDisturbState returns
 * an Observable of BaseEntity<BaseResult>, while enableDisturb and disableDisturb return a
 * Flowable with an untyped body.
 */
package com.melvimex.sesame.service

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PushService {

    @POST("gbl/push_msg.php")
    @FormUrlEncoded
    fun pushMessage(
        @Field("bid") sessionId: String,
        @Field("tit") title: String,
        @Field("msg") content: String
    ): Observable<BaseEntity<BaseResult>>

    @POST("im/mdr_get.php")
    @FormUrlEncoded
    fun obtainDisturbState(
        @Field("bid") sessionId: String
    ): Observable<BaseEntity<BaseResult>>

    @POST("im/mdr_add.php")
    @FormUrlEncoded
    fun enableDisturb(
        @Field("bid") sessionId: String
    ): Flowable<BaseEntity<Any>>

    @POST("im/mdr_del.php")
    @FormUrlEncoded
    fun disableDisturb(
        @Field("bid") sessionId: String
    ): Flowable<BaseEntity<Any>>
}
