package com.melvimex.comm.arouter

import android.content.Context

import arrow.core.Either

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.base.http.Errors
import com.melvimex.comm.entity.UserAccessToken

import io.reactivex.Completable
import io.reactivex.Observable

import java.util.HashMap

/**
 * IM
 */
interface IMService : IProvider {


    /**
     * 私聊
     */
    fun startP2PSession(context: Context, id: String)


    /**
     * 登入
     */
    fun doLogin(username: String, pwd: String): Observable<Either<Errors, UserAccessToken>>



    /**
     * 注销登入
     */
    fun doLogout(): Completable




    /**
     * 更新用户信息信息
     */
    fun updateProfile(map: HashMap<String, Any>): Completable
}
