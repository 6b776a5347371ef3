/*
 * Retrofit endpoints for image upload, muting a team member and fetching customer-service info.
 * Each call is a POST whose reply is wrapped in BaseEntity and delivered through RxJava, and mute
 * sends its four values as form fields.
 */
package com.melvimex.base.service

import com.melvimex.base.entity.OnlineService
import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import io.reactivex.Flowable
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommService {

    /**
     * 图片上传
     */
    @POST("gbl/upload.php")
    fun upload(@Body body: RequestBody): Flowable<BaseEntity<BaseResult>>

    /**
     * Same endpoint and request body as upload, returned as an Observable for callers that do not
     * need Flowable backpressure.
     */
    @POST("gbl/upload.php")
    fun uploadObservable(@Body body: RequestBody): Observable<BaseEntity<BaseResult>>

    /**
     * 禁言
     */
    @FormUrlEncoded
    @POST("im/mute.php")
    fun muteMember(
            @Field("tid") teamId: String,
            @Field("aid") memberId: String,
            @Field("opt") opt: Int,
            @Field("min") minute: Int
    ): Flowable<BaseEntity<BaseResult>>

    /**
     * 获取客服信息
     */
    @POST("else/zxkf.php")
    fun fetchServiceId(): Flowable<BaseEntity<OnlineService>>
}
