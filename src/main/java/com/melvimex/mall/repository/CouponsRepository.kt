package com.melvimex.mall.repository

import com.melvimex.comm.entity.CouponsDetailsBean
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.mall.entity.CouponComment
import com.melvimex.mall.entity.CouponsBean
import com.melvimex.mall.entity.CouponsTypeBean
import com.melvimex.mall.entity.VerificationCodeBean

import io.reactivex.Observable

/**
 * Adds no logic of its own. Each method forwards its arguments unchanged to remoteDataSource, so
 * scheduling and response handling come from CouponsRemoteDataSource, and the local source is
 * never read.
 */
class CouponsRepository(
    remoteDataSource: CouponsRemoteDataSource,
    localDataSource: CouponsLocalDataSource
) : BaseRepositoryBoth<CouponsRemoteDataSource, CouponsLocalDataSource>(
    remoteDataSource,
    localDataSource
) {

    /**
     * Emits the coupon categories, already subscribed on RxSchedulers.io.
     */
    fun obtainCouponTypes(): Observable<CouponsTypeBean> =
        remoteDataSource.obtainCouponTypes()

    /**
     * 获取优惠券列表
     *
     * @param pid 优惠券分类
     * @param page 分页查询
     */
    fun obtainCouponList(pid: Int, page: Int): Observable<CouponsBean> =
        remoteDataSource.obtainCouponList(pid, page)


    /**
     *获取我的优惠券
     *@param state 优惠券状态
     *@param  page 页码
     */
    fun obtainMineCoupon(state: Int, page: Int): Observable<CouponsBean> =
        remoteDataSource.obtainMineCoupon(state, page)

    /**e领取优惠券信息
     *@param id 优惠券Id
     *@param cod 核销码
     */
    fun obtainMineCoupon(id: Int, cod: String): Observable<CouponsDetailsBean> =
        remoteDataSource.obtainMineCoupon(id, cod)

    /**
     * 领取优惠券
     * @param id 优惠券id
     */
    fun obtainCoupon(id: Int): Observable<Any> =
        remoteDataSource.obtainCoupon(id)


    /**
     * 获取优惠券信息
     * @param id 优惠券id
     */
    fun obtainCouponInfo(id: Int): Observable<CouponsDetailsBean> = remoteDataSource.obtainCouponInfo(id)

    /**
     * 核销优惠券
     * @param id 优惠券id
     */
    fun verifyCouponCode(id: Int): Observable<VerificationCodeBean> =
        remoteDataSource.verifyCouponCode(id)

    /**
     * Same overload rule as the remote source: a String argument selects verifyCode by code, an
     * Int selects it by id.
     */
    fun verifyCouponCode(cod: String): Observable<VerificationCodeBean> =
        remoteDataSource.verifyCouponCode(cod)

    /**核销优惠券
     * @param pid 核销点id
     * @param cod 优惠券核销码
     */
    fun verifyCouponCode(cod: String, pid: Int): Observable<VerificationCodeBean> =
        remoteDataSource.verifyCouponCode(cod, pid)

    /**
     * 优惠券评论
     * @param id 核销点id
     * @param score 评分
     * @param content 评论内容
     */
    fun comment(id: String, score: Int, content: String): Observable<Any> =
        remoteDataSource.commentCoupon(id, score, content)


    /**
     * Returns the given page of comments for id.
     */
    fun commentList(id: String, page: Int): Observable<CouponComment> =
        remoteDataSource.commentList(id, page)

}
