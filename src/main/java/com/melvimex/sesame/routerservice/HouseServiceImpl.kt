/*
 * Holds two separate boolean flags, each in a BehaviorSubject that starts with an initial view
 * state, and offers them to subscribers as streams under a router service path. Each update method
 * flips its own flag, so every call emits a state that differs from the last one. The two pairs
 * share no state: updateUserInfo feeds observeInfoUpdate, and userInfoUpdated feeds
 * observeInfoUpdated.
 */
package com.melvimex.sesame.routerservice

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.HouseService
import com.melvimex.comm.arouter.MainRouter

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

@Route(path = MainRouter.SERVICE_HOUSE)
class HouseServiceImpl : HouseService {

    /**
     * 家居是否更新状态
     */
    private val mViewStateSubject: BehaviorSubject<CommViewState<Boolean>> = BehaviorSubject.createDefault(CommViewState.initial())

    /**
     * 修改家居是否更新
     */
    private val mUserInfoViewStateSubject: BehaviorSubject<CommViewState<Boolean>> = BehaviorSubject.createDefault(CommViewState.initial())

    override fun observeInfoUpdate(): Observable<CommViewState<Boolean>> {
        // hide() keeps callers from casting back to the subject and pushing values, and
        // distinctUntilChanged drops repeated states; a new subscriber first gets the current
        // state.
        return mViewStateSubject.hide().distinctUntilChanged()
    }

    override fun observeInfoUpdated(): Observable<CommViewState<Boolean>> {
        return mUserInfoViewStateSubject.hide().distinctUntilChanged()
    }

    override fun updateUserInfo() {
        // Loading and error are reset each time, so the emitted state always reads as a settled
        // result whatever the previous state held.
        mViewStateSubject.value?.let {
            // Toggle the flag; a missing value counts as false
            mViewStateSubject.onNext(it.copy(
                    loading = false,
                    error = null,
                    data = it.data != true
            ))
            return
        }
        throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
    }

    override fun userInfoUpdated() {
        // This is the same toggle as updateUserInfo but on the second subject, so subscribers of
        // observeInfoUpdate are not notified.
        mUserInfoViewStateSubject.value?.let {
            mUserInfoViewStateSubject.onNext(it.copy(
                    loading = false,
                    error = null,
                    data = it.data != true
            ))
            return
        }
        throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
    }

    /**
     * There is nothing to set up here, because both subjects already hold their initial state when
     * the object is built.
     */
    override fun init(context: Context) {
    }

}
