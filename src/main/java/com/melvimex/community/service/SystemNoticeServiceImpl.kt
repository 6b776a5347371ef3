package com.melvimex.community.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.arouter.ISystemNoticeService
import com.melvimex.comm.entity.UnreadNum
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

@Route(path = CommunityRouter.SERVICE_SYSTEM_NOTICE)
class SystemNoticeServiceImpl : ISystemNoticeService {

    private val mViewStateSubject: BehaviorSubject<CommViewState<UnreadNum>> =
            BehaviorSubject.createDefault(CommViewState.initial())

    override fun init(context: Context) {
    }

    override fun observableSystemNotice(): Observable<CommViewState<UnreadNum>> {
        return mViewStateSubject.hide().distinctUntilChanged()
    }

    override fun fetchSystemNotice(unreadNum: UnreadNum?) {
        unreadNum ?: return
        mViewStateSubject.value?.let {
            mViewStateSubject.onNext(it.copy(false, null, unreadNum))
        } ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
    }
}
