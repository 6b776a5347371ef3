package com.melvimex.community.viewmodels

import android.annotation.SuppressLint

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.viewmodel.BaseListViewModel
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.entity.UnreadNum
import com.melvimex.community.entity.NoticeEntity
import com.melvimex.community.entity.SystemNotice
import com.melvimex.community.repository.CommunityHomeRepository
import com.uber.autodispose.AutoDispose

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class CommunityHomeViewModel(private val repo: CommunityHomeRepository) :
        BaseListViewModel<NoticeEntity>() {

    /**
     * Seeded with CommViewState.initial(), so value always exists when the branches below copy it.
     */
    private val mViewStateSubject: BehaviorSubject<CommViewState<UnreadNum>> =
            BehaviorSubject.createDefault(CommViewState.initial())

    /**
     * Read-only view that skips a state equal to the previous one.
     */
    fun observableSystemNotice(): Observable<CommViewState<UnreadNum>> =
            mViewStateSubject.hide().distinctUntilChanged()

    fun getSystemNotices(unreadNum: UnreadNum? =null): List<SystemNotice> =
            repo.getSystemNotices(unreadNum)

    /**
     * The returned Disposable is not kept, because AutoDispose ends the subscription with this
     * view model's scope.
     */
    @SuppressLint("CheckResult")
    fun fetchSystemNotice() {
        // onErrorReturn comes before startWith, so loading is emitted first and an error ends as a
        // failure state, not onError.
        repo.fetchSystemNotices()
                .map { Result.success(it) }
                .onErrorReturn { Result.failure(it) }
                .startWith(Result.loading())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // Every branch copies the last state and replaces loading, throwable and data
                    // together.
                    when (it) {
                        is Result.Idle -> Unit
                        is Result.Success -> {
                            mViewStateSubject.onNext(
                                    (mViewStateSubject.value
                                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value."))
                                            .copy(
                                                    loading = false,
                                                    error = null,
                                                    data = it.data
                                            )
                            )
                        }

                        is Result.Failure -> {
                            mViewStateSubject.onNext(
                                    (mViewStateSubject.value
                                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value."))
                                            .copy(
                                                    loading = false,
                                                    error = it.error,
                                                    data = null
                                            )
                            )
                        }

                        is Result.Loading -> {
                            mViewStateSubject.onNext(
                                    (mViewStateSubject.value
                                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value."))
                                            .copy(
                                                    loading = true,
                                                    error = null,
                                                    data = null
                                            )
                            )
                        }
                    }
                }
    }

    /**
     * toInt() keeps only the low 32 bits, so 4294967297L becomes 1.
     */
    override fun fetchDataSource(id: Long, page: Int):
            Flowable<Either<Errors, List<NoticeEntity>>> =
            repo.fetchDynamicNotices(id.toInt(), page)

    companion object {
        // Scoped to the fragment, so each fragment gets its own instance; the activity overload
        // shares one across the activity.
        fun instance(
            fragment: Fragment,
            repo: CommunityHomeRepository
        ): CommunityHomeViewModel {
            return ViewModelProviders.of(
                    fragment,
                    CommunityHomeViewModelFactory(repo)
            ).get(CommunityHomeViewModel::class.java)
        }

        fun instance(
            activity: AppCompatActivity,
            repo: CommunityHomeRepository
        ): CommunityHomeViewModel {
            return ViewModelProviders.of(
                    activity,
                    CommunityHomeViewModelFactory(repo)
            ).get(CommunityHomeViewModel::class.java)
        }
    }
}
