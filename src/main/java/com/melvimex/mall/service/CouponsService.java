/*
 * Declares Retrofit calls for coupon features: listing, details, categories, comments, the user's
 * own coupons, claiming, and verification codes. Each method POSTs to a relative path resolved
 * against the Retrofit base URL. Its arguments are sent as form fields named by @Field, and the
 * response comes back wrapped in BaseEntity through RxJava: Flowable for comment and get,
 * Observable for the rest. categories carries no @FormUrlEncoded because it sends no fields, and
 * Retrofit rejects a form-encoded method that has none.
 */
package com.melvimex.mall.service;

import com.melvimex.base.http.entity.BaseEntity;
import com.melvimex.comm.entity.CouponsDetailsBean;
import com.melvimex.mall.entity.CouponComment;
import com.melvimex.mall.entity.CouponsBean;
import com.melvimex.mall.entity.CouponsTypeBean;
import com.melvimex.mall.entity.VerificationCodeBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import kotlin.Unit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CouponsService {

	/**
	 * 优惠券列表
	 */
	@FormUrlEncoded
	@POST("flzx/yhq_lst.php")
	Observable<BaseEntity<CouponsBean>> list(@Field("pid") int pid, @Field("pge") int pge);

	/**
	 * 优惠券详情
	 */
	@FormUrlEncoded
	@POST("flzx/yhq_dtl.php")
	Observable<BaseEntity<CouponsDetailsBean>> yhq_dtl(@Field("cod") String cod);

	/**
	 * 优惠券分类
	 */
	@POST("flzx/yhq_cls.php")
	Observable<BaseEntity<CouponsTypeBean>> categories();

	/**
	 * 评论优惠券
	 * @param id 优惠券id
	 * @param fen 评分
	 * @param cmt 评论内容
	 */
	@FormUrlEncoded
	@POST("flzx/cmt_add.php")
	Flowable<BaseEntity<Object>> comment(@Field("id") String id, @Field("fen") int fen, @Field("cmt") String cmt);

	/**
	 * 优惠券评论列表
	 */
	@FormUrlEncoded
	@POST("flzx/cmt_lst.php")
	Observable<BaseEntity<CouponComment>> commentList(@Field("id") String id, @Field("pge") int pge);

	/**
	 * 我的优惠券
	 */
	@FormUrlEncoded
	@POST("flzx/my_yhq.php")
	Observable<BaseEntity<CouponsBean>> mine(@Field("ste") int ste, @Field("pge") int pge);

	/**
	 * Same endpoint as yhq_dtl, but this call also sends the numeric id alongside the code.
	 */
	@FormUrlEncoded
	@POST("flzx/yhq_dtl.php")
	Observable<BaseEntity<CouponsDetailsBean>> info(@Field("id") int id, @Field("cod") String cod);

	/**
	 * The two verifyCode overloads hit different endpoints; Java picks one by argument type, a
	 * String code or an int id.
	 */
	@FormUrlEncoded
	@POST("flzx/hx_yhq.php")
	Observable<BaseEntity<VerificationCodeBean>> verifyCode(@Field("cod") String cod);

	@FormUrlEncoded
	@POST("flzx/yhq_hxm.php")
	Observable<BaseEntity<VerificationCodeBean>> verifyCode(@Field("id") int id);

	/**
	 * 领取优惠券
	 */
	@FormUrlEncoded
	@POST("flzx/yhq_get.php")
	Flowable<BaseEntity<Unit>> get(@Field("id") int id);

	/**
	 * Sends the code together with pid and reuses the VerificationCodeBean response type of
	 * verifyCode.
	 */
	@FormUrlEncoded
	@POST("flzx/hx_dhm.php")
	Observable<BaseEntity<VerificationCodeBean>> verify(@Field("cod") String cod, @Field("pid") int pid);
}
