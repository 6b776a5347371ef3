/*
 * Declares an ARouter IProvider where fetchSystemNotice accepts a nullable UnreadNum and
 * observableSystemNotice exposes unread counts as an Observable of CommViewState<UnreadNum>.
 */
package com.melvimex.comm.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.entity.UnreadNum

import io.reactivex.Observable

interface ISystemNoticeService : IProvider {

    /**
     * 更新系统消息和动态通知消息未读数量
     */
    fun fetchSystemNotice(unreadNum: UnreadNum?)

    /**
     * 订阅系统消息和动态通知消息未读数量
     */
    fun observableSystemNotice(): Observable<CommViewState<UnreadNum>>

}
