/*
 * Declares the Retrofit HTTP endpoints the mall module calls, grouped by path prefix into mall/,
 * lock/, user/, else/ and gbl/ scripts. Most methods send form-encoded POST fields and return an
 * RxJava 2 Flowable of BaseEntity wrapping a typed payload, while a few use GET, send no fields or
 * return Observable. Paths are relative, so each one resolves against the base URL of the Retrofit
 * instance that builds this interface. With Retrofit's RxJava 2 call adapter, a request runs when
 * the returned stream is subscribed, not when the method is called. The interface holds no state,
 * and MallServiceManager bundles an instance with the other services.
 */
package com.melvimex.mall.service

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.comm.entity.GoodDetailBean
import com.melvimex.comm.entity.PaymentModel
import com.melvimex.mall.entity.AddressListBean
import com.melvimex.mall.entity.AllChartDate
import com.melvimex.mall.entity.BannerBean
import com.melvimex.mall.entity.BillDetailBean
import com.melvimex.mall.entity.CouponBean
import com.melvimex.mall.entity.GoodTypeBean
import com.melvimex.mall.entity.GoodsItem
import com.melvimex.mall.entity.HelpInfoBean
import com.melvimex.mall.entity.HouseBean
import com.melvimex.mall.entity.HouseStructure
import com.melvimex.mall.entity.MallHome
import com.melvimex.mall.entity.MallParamBean
import com.melvimex.mall.entity.NoteBean
import com.melvimex.mall.entity.OrderBean
import com.melvimex.mall.entity.OrderResult
import com.melvimex.mall.entity.PanicBuyingBean
import com.melvimex.mall.entity.UnitDevice
import com.melvimex.mall.entity.VillageBean
import com.melvimex.mall.entity.ZtItemBean

import io.reactivex.Flowable
import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface MallService {
    /**
     * The id argument goes out as form field tag, so renaming the parameter is harmless but
     * changing the annotation changes what the server receives.
     */
    @POST("mall/index.php")
    @FormUrlEncoded
    fun homeIndex(@Field("tag") id: String): Flowable<BaseEntity<MallHome>>

    /**
     * The Int argument is sent as field pge through toString, so 2 becomes "2".
     */
    @POST("mall/param.php")
    @FormUrlEncoded
    fun param(@Field("pge") tpe: Int): Flowable<BaseEntity<MallParamBean>>

    /**
     * The payload is an ArrayList of GoodDetailBean inside BaseEntity, so callers pick entries
     * from a list rather than reading one object.
     */
    @POST("mall/details.php")
    @FormUrlEncoded
    fun details(@Field("id") id: String): Flowable<BaseEntity<ArrayList<GoodDetailBean>>>

    /**
     * Plain GET with no parameters, returning a list of BannerBean.
     */
    @GET("mall/qg_banner.php")
    fun qg_banner(): Flowable<BaseEntity<ArrayList<BannerBean>>>

    /**
     * tpe and page are sent as two separate Int form fields.
     */
    @POST("mall/qg_list.php")
    @FormUrlEncoded
    fun qg_list(@Field("tpe") tpe: Int, @Field("page") page: Int): Flowable<BaseEntity<PanicBuyingBean>>

    /**
     * The state argument is sent under the field name itg, not state.
     */
    @POST("mall/list.php")
    @FormUrlEncoded
    fun good_list(@Field("pid") pid: String, @Field("page") page: Int, @Field("itg") state: Int): Flowable<BaseEntity<ArrayList<GoodsItem>>>

    /**
     * Plain GET with no parameters, returning one GoodTypeBean.
     */
    @GET("mall/class.php")
    fun good_class(): Flowable<BaseEntity<GoodTypeBean>>

    /**
     * Posts to the same mall/order.php as mall_order, but sends ids instead of uid and token and
     * expects an OrderResult payload.
     */
    @POST("mall/order.php")
    @FormUrlEncoded
    fun order(
            @Field("cmt") cmt: String,
            @Field("fee") fee: String,
            @Field("yhq") yhq: String,
            @Field("ids") ids: String): Flowable<BaseEntity<OrderResult>>

    /**
     * Only ste and pge are typed Int, while uid and dte are sent exactly as the caller formats
     * them.
     */
    @POST("mall/order_lst.php")
    @FormUrlEncoded
    fun order_lst(
            @Field("uid") uid: String,
            @Field("dte") dte: String,
            @Field("ste") ste: Int,
            @Field("pge") pge: Int): Flowable<BaseEntity<OrderBean>>

    /**
     * Shares its path with order, but the payload is left untyped as Any.
     */
    @POST("mall/order.php")
    @FormUrlEncoded
    fun mall_order(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("cmt") cmt: String,
            @Field("fee") fee: String,
            @Field("yhq") yhq: String): Flowable<BaseEntity<Any>>

    /**
     * The Kotlin parameter cmt is sent as field oid.
     */
    @POST("mall/order_del.php")
    @FormUrlEncoded
    fun order_del(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("oid") cmt: String): Flowable<BaseEntity<Any>>


    /**
     * Posts to the same script as coupon_list, but here ste is an Int and uid is sent, while
     * coupon_list sends ste as text together with fee.
     */
    @POST("mall/yhq_lst.php")
    @FormUrlEncoded
    fun yhq_lst(
            @Field("uid") uid: String,
            @Field("ste") ste: Int, @Field("pge") pge: Int): Flowable<BaseEntity<CouponBean>>

    @POST("mall/yhq_lst.php")
    @FormUrlEncoded
    fun coupon_list(
            @Field("ste") ste: String,
            @Field("fee") fee: String,
            @Field("pge") pge: Int): Flowable<BaseEntity<CouponBean>>

    /**
     * cnt is a String, so the caller must format the count before calling.
     */
    @POST("mall/gwc_mod_cnt.php")
    @FormUrlEncoded
    fun gwc_mod_cnt(
            @Field("id") id: String,
            @Field("cnt") cnt: String): Flowable<BaseEntity<Any>>


    /**
     * Sends a single id field, and the payload is untyped Any.
     */
    @POST("mall/gwc_del.php")
    @FormUrlEncoded
    fun gwc_del(@Field("id") id: String): Flowable<BaseEntity<Any>>

    /**
     * All six fields are Strings, posted to mall/gwc_add.php.
     */
    @POST("mall/gwc_add.php")
    @FormUrlEncoded
    fun addMarket(
            @Field("pid") pid: String, @Field("cnt") cnt: String,
            @Field("psfs") psfs: String,
            @Field("ztid") ztid: String,
            @Field("ztsj") ztsj: String,
            @Field("thhm") thhm: String): Flowable<BaseEntity<Any>>

    /**
     * Returns a list of ZtItemBean for the given id.
     */
    @POST("mall/ztd.php")
    @FormUrlEncoded
    fun ztdList(@Field("id") id: String): Flowable<BaseEntity<ArrayList<ZtItemBean>>>


    /**
     * Only pge is sent, as an Int.
     */
    @POST("mall/gwc_list.php")
    @FormUrlEncoded
    fun gwc_list(@Field("pge") pge: Int): Flowable<BaseEntity<AllChartDate>>

    /**
     * Sends the same ztid, ztsj and thhm fields as addMarket, keyed by id.
     */
    @POST("mall/gwc_mod_ztd.php")
    @FormUrlEncoded
    fun gwc_mod_ztd(@Field("id") id: String,
                    @Field("ztid") ztid: String,
                    @Field("ztsj") ztsj: String,
                    @Field("thhm") thhm: String): Flowable<BaseEntity<Any>>

    /**
     * Only pge is sent, and the payload is a list of AddressListBean.
     */
    @POST("mall/adr_list.php")
    @FormUrlEncoded
    fun addressList(@Field("pge") pge: Int): Flowable<BaseEntity<ArrayList<AddressListBean>>>

    /**
     * All four fields are Strings, and sex is sent as text.
     */
    @POST("mall/adr_add.php")
    @FormUrlEncoded
    fun adr_add(@Field("nme") nme: String, @Field("phe") phe: String,
                @Field("adr") adr: String,@Field("sex") sex: String): Flowable<BaseEntity<Any>>

    /**
     * Hits mall/adr_del.php, which is a different script from the lock/adr_del.php used by
     * deleteHouse.
     */
    @POST("mall/adr_del.php")
    @FormUrlEncoded
    fun adr_del(@Field("id") id: String): Flowable<BaseEntity<Any>>

    /**
     * Sends the same four fields as adr_add, plus id.
     */
    @POST("mall/adr_mod.php")
    @FormUrlEncoded
    fun adr_mod(@Field("id") id: String,@Field("nme") nme: String,
                @Field("phe") phe: String,
                @Field("adr") adr: String,@Field("sex") sex: String): Flowable<BaseEntity<Any>>

    /**
     * Returns a BillDetailBean for the given id.
     */
    @POST("mall/order_details.php")
    @FormUrlEncoded
    fun orderDetail(@Field("id") id: String): Flowable<BaseEntity<BillDetailBean>>

    @POST("user/zfmm_inf.php")
    fun getPwdState(): Observable<BaseEntity<BaseResult>>

    /** 获取房屋信息  */
    @POST("lock/adr_list.php")
    fun fetchHouses(): Flowable<BaseEntity<List<HouseBean>>>

    /**
     * The payload is a bare String inside BaseEntity.
     */
    @POST("lock/token.php")
    fun fetchSDKToken(): Flowable<BaseEntity<String>>


    /**
     * id is a Long sent as its decimal text, so 42 becomes "42".
     */
    @POST("lock/adr_cge.php")
    @FormUrlEncoded
    fun switchHouse(@Field("id") id: Long): Flowable<BaseEntity<Any>>


    /**
     * Shares the Long id encoding of switchHouse but posts to lock/adr_del.php.
     */
    @POST("lock/adr_del.php")
    @FormUrlEncoded
    fun deleteHouse(@Field("id") id: Long): Flowable<BaseEntity<Any>>

    /*小区数据*/
    @POST("lock/xqs_list.php")
    fun xqs_list(): Flowable<BaseEntity<List<VillageBean>>>

    /* 获取门列表 */
    @GET
    fun fetchDevices(@Url url: String): Observable<List<UnitDevice>>

    /* 获取房屋结构 */
    @GET
    fun fetchHouseStructure(@Url url: String): Observable<List<HouseStructure>>


    /*添加房屋*/
    @POST("lock/adr_add.php")
    @FormUrlEncoded
    fun addHouse(
            @Field("id") id: String,
            @Field("adr") address: String,
            @Field("xqt") xqt: String?,
            @Field("dor") door: String,
            @Field("stc") stc: String,
            @Field("dev") dev: String,
            @Field("nme") nme: String,
            @Field("phe") phe: String): Flowable<BaseEntity<Any>>


    /*修改房屋*/
    @POST("lock/adr_mod.php")
    @FormUrlEncoded
    fun changeHouse(
            @Field("id") id: String,
            @Field("adr") address: String,
            @Field("xqt") xqt: String?,
            @Field("dor") door: String,
            @Field("stc") stc: String,
            @Field("dev") dev: String,
            @Field("nme") nme: String,
            @Field("phe") phe: String): Flowable<BaseEntity<Any>>

    /*设置到小区推送*/
    @POST("lock/adr_psh.php")
    @FormUrlEncoded
    fun setupComingPush(
            @Field("id") teamId: Int,
            @Field("psh") groupId: Int): Flowable<BaseEntity<Any>>

    /*参加拼团*/
    @FormUrlEncoded
    @POST("mall/tgs_join.php")
    fun joinGroup(
            @Field("tid") teamId: Long,
            @Field("pid") groupId: Long,
            @Field("cnt") num: Int,
            @Field("adr") addressId: Int
    ): Observable<BaseEntity<BaseResult>>

    /**
     * Returns a HelpInfoBean from else/help.php.
     */
    @POST("else/help.php")
    fun help(): Flowable<BaseEntity<HelpInfoBean>>

    /**
     * Also returns a HelpInfoBean, but from else/wyjz.php.
     */
    @POST("else/wyjz.php")
    fun wzjy(): Flowable<BaseEntity<HelpInfoBean>>

    /**
     * fee is a Double sent through toString, so 10.0 goes out as "10.0" and 9.5 as "9.5". The pwd
     * argument is sent under the field name zfmm.
     */
    @FormUrlEncoded
    @POST("gbl/buy.php")
    fun payBalance(
            @Field("tpe") tpe: Int,
            @Field("fee") fee: Double,
            @Field("zfmm") pwd: String,
            @Field("pmt") pmt: String): Flowable<BaseEntity<Any>>

    /**
     * Sends the same tpe, fee and pmt fields as payBalance, plus an Int chn and apple_receipt, and
     * returns a PaymentModel.
     */
    @POST("gbl/order.php")
    @FormUrlEncoded
    fun gblOrder(
            @Field("tpe") tpe: Int,
            @Field("fee") fee: Double,
            @Field("chn") chn: Int,
            @Field("pmt") pmt: String,
            @Field("apple_receipt") apple_receipt: String):
            Flowable<BaseEntity<PaymentModel>>

    /*推单问答*/
    @GET("mall/notice.php")
    fun notice(): Flowable<BaseEntity<ArrayList<NoteBean>>>


    /*评价的添加*/
    @FormUrlEncoded
    @POST("mall/cmt_add.php")
    fun publishEvaluate(
            @Field("sid") sid: Int,
            @Field("oid") oid: Int,
            @Field("img") img: String,
            @Field("fen") fen: Int,
            @Field("cmt") cmt: String): Flowable<BaseEntity<Any>>

    /*评价的添加*/
    @FormUrlEncoded
    @POST("mall/cmt_add.php")
    fun publishEvaluates(
            @Field("sid") sid: Int,
            @Field("oid") oid: Int,
            @Field("img") img: String,
            @Field("fen") fen: Int,
            @Field("cmt") cmt: String): Flowable<BaseEntity<Any>>

}
