package com.melvimex.comm.arouter

import arrow.core.Either

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.base.http.Errors
import com.melvimex.base.http.entity.UserInfo

import io.reactivex.Flowable

/**
 * 用户服务
 */
interface UserService : IProvider {

    /**
     * 获取用户信息
     */
    fun fetchUserInfo(id: Long): Flowable<Either<Errors, UserInfo>>

}
