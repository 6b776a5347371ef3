/*
 * Drives a user page: three BehaviorSubjects hold the view states for the user profile, the friend
 * request and the report, and each is exposed read-only through an observe method. Each request
 * method subscribes to a repository Observable, wraps its items in Result, puts a loading step
 * first, turns an error into a failure item, and writes each Result into the subject as a copy of
 * its current value. AutoDispose ties every subscription to this view model's lifetime. The friend
 * check is the exception: it asks the IM SDK directly and returns the answer at once.
 */
package com.melvimex.community.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.melvimex.base.http.Result
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.viewmodel.BaseListViewModel
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.repository.CommunityDynamicRepository
import com.melvimex.community.repository.CommunityIMRepository
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import arrow.core.Either

/**
 * repo serves the profile and the report requests, while imRepo serves only the friend request.
 */
class UserPageViewModel(val repo: CommunityDynamicRepository,val imRepo:CommunityIMRepository) :
    BaseListViewModel<DynamicEntity>() {

    /**
     * Passes both repositories into the view model, because the framework can only build it
     * through a factory when its constructor takes arguments.
     */
    class UserPageViewModelFactory(
        val repo: CommunityDynamicRepository,
        val imRepo: CommunityIMRepository
    ) :
        ViewModelProvider.Factory {

        /**
         * The cast is unchecked because create ignores modelClass and always builds a
         * UserPageViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return UserPageViewModel(repo,imRepo) as T
        }
    }

    /**
     * Each subject starts with a default state, so value is never null and the value!! reads in
     * the handlers below cannot fail.
     */
    private val mUserInfoViewState = BehaviorSubject.createDefault(BaseUploadViewState.initial<UserInfo>())
    private val mFriendVerifyViewState = BehaviorSubject.createDefault(BaseUploadViewState.initial<String>())
    private val reportStateSubject: BehaviorSubject<BaseDataViewState<Any>> = BehaviorSubject.createDefault(BaseDataViewState.initial())

    fun observeUserInfoViewState(): Observable<BaseUploadViewState<UserInfo>>{
        // hide() stops callers from casting back to the subject and pushing states, and
        // distinctUntilChanged drops a state equal to the one just sent.
        return mUserInfoViewState.hide().distinctUntilChanged()
    }
    fun observeFriendVerifyViewState(): Observable<BaseUploadViewState<String>> {
        return mFriendVerifyViewState.hide().distinctUntilChanged()
    }
    /**
     * This overload without arguments returns the report state stream, while the overload with
     * arguments starts a report.
     */
    fun report(): Observable<BaseDataViewState<Any>>{
        return reportStateSubject.hide().distinctUntilChanged()
    }

    /**
     * Both startWith calls put items in front, and the later call goes first, so the emitted order
     * is Idle, then Loading, then the repository's result.
     */
    fun report(pid: String, uid: String, tpe: Int, cmt: String) {
        repo.report(pid,uid,tpe,cmt)
            .map {
                // Right carries the success value in b and Left carries the error in a, and each
                // becomes the matching Result.
                when(it) {
                    is Either.Right -> Result.success(it.b)
                    is Either.Left -> Result.failure(it.a)
                }
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Idle changes nothing, so observers see only the loading state and then the
                // outcome.
                when(it) {
                    is Result.Idle -> Unit
                    is Result.Loading -> {
                        // Clearing data and error here stops a result from an earlier report from
                        // showing while the new one runs.
                        reportStateSubject.onNext(reportStateSubject.value!!.copy(loading = true, error = null, data = null))
                    }
                    is Result.Success -> {
                        reportStateSubject.onNext(reportStateSubject.value!!.copy(loading = false, error = null, data = it.data))
                    }
                    is Result.Failure -> {
                        reportStateSubject.onNext(reportStateSubject.value!!.copy(loading = false, error = it.error, data = null))
                    }
                }
            }
    }

    /**
     * A stream error becomes one Failure item through onErrorReturn, and then the stream
     * completes, so each call yields one final state.
     */
    fun requestUserInfo(id: Long) {
        repo.fetchUserInfo(id)
            .map {
                Result.success(it)
            }
            .startWith(Result.loading())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Every branch copies the current state, so the fields of UserInfo state not named
                // here keep their values.
                when (it) {
                    is Result.Loading -> {
                        mUserInfoViewState.onNext(
                            mUserInfoViewState.value!!.copy(
                                loading = true,
                                errors = null,
                                data = null
                            )
                        )
                    }
                    is Result.Failure -> {
                        mUserInfoViewState.onNext(
                            mUserInfoViewState.value!!.copy(
                                loading = false,
                                errors = it.error,
                                data = null
                            )
                        )
                    }
                    is Result.Success -> {
                        mUserInfoViewState.onNext(
                            mUserInfoViewState.value!!.copy(
                                loading = false,
                                data = it.data,
                                errors = null
                            )
                        )
                    }
                    is Result.Idle -> {
                        // Idle is handled the same way as Loading.
                        mUserInfoViewState.onNext(
                            mUserInfoViewState.value!!.copy(
                                loading = true,
                                errors = null,
                                data = null
                            )
                        )
                    }
                }
            }
    }


    /**
     * The result is not written to any state subject; the caller gets it directly as a Boolean.
     */
    fun requestFriendAccount(userId:Long):Boolean{
        // FriendService looks up friends by account string, so the numeric id is turned into text,
        // for example 42L becomes "42".
        return NIMClient.getService(FriendService::class.java).isMyFriend(userId.toString())

    }


    /**
     * Uses the same Result pipeline as requestUserInfo, but the outcome goes to
     * mFriendVerifyViewState and imRepo gets the id as a string.
     */
    fun sendFriendVerify(userId:Long,msg: String) {
        imRepo.sendFriendVerify(userId.toString(),msg)
            .map {
                Result.success(it)
            }
            .startWith(Result.loading())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                when (it) {
                    is Result.Loading -> {
                        mFriendVerifyViewState.onNext(
                            mFriendVerifyViewState.value!!.copy(
                                loading = true,
                                errors = null,
                                data = null
                            )
                        )
                    }
                    is Result.Failure -> {
                        mFriendVerifyViewState.onNext(
                            mFriendVerifyViewState.value!!.copy(
                                loading = false,
                                errors = it.error,
                                data = null
                            )
                        )
                    }
                    is Result.Success -> {
                        mFriendVerifyViewState.onNext(
                            mFriendVerifyViewState.value!!.copy(
                                loading = false,
                                data = it.data,
                                errors = null
                            )
                        )
                    }
                    is Result.Idle -> {
                        mFriendVerifyViewState.onNext(
                            mFriendVerifyViewState.value!!.copy(
                                loading = true,
                                errors = null,
                                data = null
                            )
                        )
                    }
                }
            }
    }
    /**
     * Callers should get instances here and not through the constructor, so the framework keeps
     * one view model for each owner.
     */
    companion object {

        /**
         * ViewModelProviders keeps the view model per activity, so a repeated call returns the
         * same instance, and the repositories passed in are used only on the first call.
         */
        fun instance(fragment: AppCompatActivity, repo: CommunityDynamicRepository,imRepo:CommunityIMRepository):UserPageViewModel {
            return ViewModelProviders.of(
                fragment,
                UserPageViewModelFactory(repo,imRepo)

            ).get(UserPageViewModel::class.java)
        }
    }
}
