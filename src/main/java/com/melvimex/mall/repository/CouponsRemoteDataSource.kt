/*
 * Wraps each coupon endpoint of MallServiceManager.couponService in an RxJava Observable:
 * categories, paged lists, details, claiming, verification by id, by code, or by code plus point,
 * and comments. Every call subscribes on RxSchedulers.io and then passes through a shared response
 * transformer. Calls whose reply carries data use GlobalHandlerResponseObservable and emit the
 * typed bean. Claiming and commenting use GlobalHandlerEmptyResponse, whose result is turned back
 * into an Observable and cast to Any. Nothing is cached between calls; the injected service
 * manager is the only state.
 */
package com.melvimex.mall.repository

import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.CouponsDetailsBean
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.mall.entity.CouponComment
import com.melvimex.mall.entity.CouponsBean
import com.melvimex.mall.entity.CouponsTypeBean
import com.melvimex.mall.entity.VerificationCodeBean
import com.melvimex.mall.service.MallServiceManager

import io.reactivex.Observable

/**
 * The obtainMineCoupon and verifyCouponCode overloads differ only by parameter types, so passing a
 * String where an Int was meant silently selects another endpoint. obtainMineCoupon(id, cod) and
 * obtainCouponInfo(id) both reach couponService.info.
 */
class CouponsRemoteDataSource(private val serviceManager: MallServiceManager) :
    IRemoteDataSource {

    //获取优惠券分类
    fun obtainCouponTypes(): Observable<CouponsTypeBean> = serviceManager.couponService
        .categories()
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())

    /**
     * 获取优惠券列表
     *
     * @param pid 优惠券分类
     * @param page 分页查询
     */
    fun obtainCouponList(pid: Int, page: Int): Observable<CouponsBean> =
        serviceManager.couponService
            .list(pid, page)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())

    /**
     *获取我的优惠券
     *@param state 优惠券状态
     *@param  page 页码
     */
    fun obtainMineCoupon(state: Int, page: Int): Observable<CouponsBean> = serviceManager.couponService
        .mine(state, page)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())

    /**e领券详情
     *@param id 优惠券Id
     *@param cod 代付订单号
     */
    fun obtainMineCoupon(id: Int, cod: String): Observable<CouponsDetailsBean> = serviceManager.couponService
        .info(id, cod)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())

    /**
     * 领取优惠券
     * @param id 优惠券id
     */
    fun obtainCoupon(id: Int): Observable<Any> = serviceManager.couponService
        .get(id)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerEmptyResponse())
        .toObservable().cast(Any::class.java)

    /**
     * 获取优惠券信息
     * @param id 优惠券id
     */
    fun obtainCouponInfo(id: Int): Observable<CouponsDetailsBean> = serviceManager.couponService
        .info(id, "")
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())
    /**
     * 核销优惠券
     * @param id 优惠券id
     */
    fun verifyCouponCode(id: Int): Observable<VerificationCodeBean> = serviceManager.couponService
        .verifyCode(id)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())

    /**
     * Verifies by a string code instead of a numeric id; both overloads call
     * couponService.verifyCode, and Kotlin picks one by argument type.
     */
    fun verifyCouponCode(cod: String): Observable<VerificationCodeBean> = serviceManager.couponService
        .verifyCode(cod)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())

    /**核销优惠券
     * @param pid 核销点id
     * @param cod 优惠券核销码
     */
    fun verifyCouponCode(cod: String, pid: Int): Observable<VerificationCodeBean> =
        serviceManager.couponService.verify(cod, pid)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())

    /**
     * 优惠券评论
     * @param id 核销点id
     * @param score 评分
     * @param content 评论内容
     */
    fun commentCoupon(id: String, score: Int, content: String): Observable<Any> = serviceManager.couponService
        .comment(id, score, content)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerEmptyResponse())
        .toObservable().cast(Any::class.java)

    /**
     * Paged by page for the given id; the transformer's type argument is written out here.
     */
    fun commentList(id: String, page: Int): Observable<CouponComment> = serviceManager.couponService
        .commentList(id, page)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable<CouponComment>())
}
