/*
 * Declares the lock endpoints as Retrofit POST calls, each returning a Flowable of BaseEntity
 * around its payload type. Methods with parameters send them as form-encoded fields, and the token
 * and title calls send no fields.
 */
package com.melvimex.lock.service

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.lock.entity.LockTitle
import com.melvimex.lock.entity.NoticeBean
import com.melvimex.lock.entity.PassWordBean
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LockService {
    @POST("lock/token.php")
    fun fetchSDKToken(): Flowable<BaseEntity<String>>

    @POST("lock/notice.php")
    @FormUrlEncoded
    fun fetchNotices(@Field("pge") pge: Int): Flowable<BaseEntity<NoticeBean>>

    @POST("lock/title.php")
    fun fetchHomeTitle(): Flowable<BaseEntity<LockTitle>>

    @POST("lock/pwd_get.php")
    @FormUrlEncoded
    fun pwd_get(@Field("dev") dev: String): Flowable<BaseEntity<PassWordBean>>

    @POST("lock/pwd_ref.php")
    @FormUrlEncoded
    fun pwd_ref(@Field("scope") scope: Int, @Field("dev") dev: String): Flowable<BaseEntity<PassWordBean>>

    @POST("lock/open.php")
    @FormUrlEncoded
    fun open(@Field("pwd") pwd: String): Flowable<BaseEntity<Any>>

    /**
     * Posts to the same path as open, but sends the device in dev rather than a password in pwd.
     */
    @POST("lock/open.php")
    @FormUrlEncoded
    fun openDevice(@Field("dev") dev: String): Flowable<BaseEntity<Any>>
}
