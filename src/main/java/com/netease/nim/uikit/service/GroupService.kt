/*
 * Declares the group-sale HTTP endpoints as a Retrofit interface, so Retrofit generates the
 * implementation that performs each request. The two parameterless calls use GET, and every other
 * call posts form fields. Each call returns an RxJava stream that emits the server reply wrapped
 * in BaseEntity. The methods share no state and need no particular call order.
 */
package com.netease.nim.uikit.service

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import com.netease.nim.uikit.business.group.GroupSale
import com.netease.nim.uikit.business.group.GroupTag
import com.netease.nim.uikit.business.group.JoinMember
import com.netease.nim.uikit.business.group.ProtocolEntity
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface GroupService {
    @GET("mall/tgs_tag.php")
    fun getGroupTags(): Observable<BaseEntity<List<GroupTag>>>

    @GET("mall/qjlyhxy.php")
    fun getGroupProtocol(): Observable<BaseEntity<ProtocolEntity>>

    @FormUrlEncoded
    @POST("mall/tgs_list.php")
    fun getGroups(@Field("tid") teamId: Long): Observable<BaseEntity<List<GroupSale>>>

    @FormUrlEncoded
    @POST("mall/tgs_add.php")
    fun createGroup(@Field("mid") goodsId: Long,
                    @Field("img") cover: String,
                    @Field("nme") title: String,
                    @Field("cnt") count: Int,
                    @Field("feo") marketPrice: String,
                    @Field("fee") groupPrice: String,
                    @Field("lmt") limit: String,
                    @Field("cmt") intro: String,
                    @Field("pic") introPic: String,
                    @Field("tid") teamIds: String,
                    @Field("dts") startTime: String,
                    @Field("dte") endTime: String,
                    @Field("tag") tag: String,
                    @Field("tip") tip: String): Observable<BaseEntity<BaseResult>>

    /**
     * This call alone returns a Flowable rather than an Observable, so callers chain Flowable
     * operators on it.
     */
    @FormUrlEncoded
    @POST("mall/tgs_del.php")
    fun cancelGroup(@Field("id") groupId: Long): Flowable<BaseEntity<Any>>

    @FormUrlEncoded
    @POST("mall/tgs_new.php")
    fun getRecentGroup(@Field("tid") teamId: Long): Observable<BaseEntity<List<GroupSale>>>

    /**
     * The reply is a list even though one group id is requested, so callers pick the entry out of
     * the list.
     */
    @FormUrlEncoded
    @POST("mall/tgs_details.php")
    fun getGroupInfo(@Field("tid") teamId: Long, @Field("pid") groupId: Long): Observable<BaseEntity<List<GroupSale>>>

    @FormUrlEncoded
    @POST("mall/tgs_list_wq.php")
    fun getPastGroups(@Field("tid") teamId: Long, @Field("ste") state: Int): Observable<BaseEntity<List<GroupSale>>>

    @FormUrlEncoded
    @POST("mall/tgs_like.php")
    fun want(@Field("pid") groupId: Long): Observable<BaseEntity<BaseResult>>

    @FormUrlEncoded
    @POST("mall/tgs_like_del.php")
    fun cancelWant(@Field("pid") groupId: Long): Observable<BaseEntity<BaseResult>>

    /**
     * The address id is typed Int, while the team and group ids are Long.
     */
    @FormUrlEncoded
    @POST("mall/tgs_join.php")
    fun joinGroup(@Field("tid") teamId: Long,
                  @Field("pid") groupId: Long,
                  @Field("cnt") num: Int,
                  @Field("adr") addressId: Int): Observable<BaseEntity<BaseResult>>

    @FormUrlEncoded
    @POST("mall/tgs_new_usr.php")
    fun recentUsers(@Field("pid") groupId: Long, @Field("tid") teamId: Long): Observable<BaseEntity<List<JoinMember>>>
}
