/*
 * Declares the Retrofit endpoints for signing in by phone and password, by phone and SMS code, or
 * through WeChat. Every call returns a Flowable. Calls to the app server send form-encoded fields
 * and get back a BaseEntity wrapper. The WeChat calls take a full URL and return WeChat's own
 * objects.
 */
package com.melvimex.user.service

import com.melvimex.base.entity.WechatUserInfo
import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.comm.entity.UserAccessToken
import com.melvimex.comm.entity.WechatAccessToken

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface LoginService {

	/**
	 * Sends the phone number and tpe, and sends the ext argument under the form field name cmt.
	 */
	@FormUrlEncoded
	@POST("user/code.php")
	fun sendVerificationCode(
		@Field("phone") phone: String, @Field("tpe") tpe: Int,
		@Field("cmt") ext: String
	): Flowable<BaseEntity<Any>>

	@FormUrlEncoded
	@POST("user/login_pass.php")
	fun authorizations(
		@Field("phone") phone: String,
		@Field("pass") pwd: String
	): Flowable<BaseEntity<UserAccessToken>>

	/**
	 * 微信登录获取授权access_token
	 */
	@GET
	fun fetchWechatAccessToken(
		@Url url: String,
		@Query("appid") appid: String,
		@Query("secret") secret: String,
		@Query("code") code: String,
		@Query("grant_type") tpe: String = "authorization_code"
	): Flowable<WechatAccessToken>

	@GET
	fun fetchWechatUserInfo(
		@Url url: String,
		@Query("openid") openid: String,
		@Query("access_token") token: String
	): Flowable<WechatUserInfo>

	/**
	 * Exchanges a WeChat openid alone for the app's own UserAccessToken.
	 */
	@FormUrlEncoded
	@POST("user/login_wx.php")
	fun authorizationsWechat(@Field("openid") openid: String): Flowable<BaseEntity<UserAccessToken>>

	@FormUrlEncoded
	@POST("user/login_code.php")
	fun loginWithVerificationCode(
		@Field("phone") phone: String,
		@Field("code") code: String,
		@Field("pass") psd: String?
	): Flowable<BaseEntity<UserAccessToken>>
}
