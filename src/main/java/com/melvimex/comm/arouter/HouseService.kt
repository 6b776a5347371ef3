/*
 * Declares an ARouter IProvider built from two signal pairs, each a no-argument trigger call and
 * an Observable of CommViewState<Boolean> to subscribe to.
 */
package com.melvimex.comm.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.base.viewstate.CommViewState

import io.reactivex.Observable

interface HouseService : IProvider {

    /**
     * 更新用户信息
     */
    fun updateUserInfo()


    /**
     * 监听用户信息改变
     */
    fun observeInfoUpdate(): Observable<CommViewState<Boolean>>


    /**
     * 用户信息修改完成
     */
    fun userInfoUpdated()

    /**
     * 监听用户信息修改完成
     */
    fun observeInfoUpdated(): Observable<CommViewState<Boolean>>

}
