package com.melvimex.community.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.http.entity.BaseList
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.viewmodel.BaseListViewModel
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.entity.DynamicPublishBean
import com.melvimex.community.repository.CommunityDynamicRepository
import com.uber.autodispose.AutoDispose

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class CommunityDynamicViewModel(private val repo: CommunityDynamicRepository) :
    BaseListViewModel<DynamicEntity>() {

    /**
     * Seeded with an initial state, so value is never null here and the throw branches below
     * cannot fire.
     */
    private val mPublishViewState: BehaviorSubject<BaseUploadViewState<BaseResult>> =
        BehaviorSubject.createDefault(BaseUploadViewState.initial<BaseResult>())

    /**
     * hide() keeps callers from pushing states; distinctUntilChanged drops a state equal to the
     * one just emitted.
     */
    fun observePublishViewState(): Observable<BaseUploadViewState<BaseResult>> =
        mPublishViewState.hide().distinctUntilChanged()


    override fun fetchDataSource(page: Int):
            Flowable<Either<Errors, List<DynamicEntity>>> =
            repo.fetchDynamicDataList(page)

    fun publish(bean: DynamicPublishBean) {
        // Rejected locally only when content is an empty string and there are no images; the
        // repository is not called.
        if (bean.content?.isEmpty() == true && bean.images.isEmpty()) {
            mPublishViewState.onNext(
                (mPublishViewState.value
                    ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                    .copy(
                        loading = false,
                        errors = Errors.EmptyInputError("请输入需要发布的内容"),
                        data = null
                    )
            )
        } else {
            // startWith prepends, so the last call is emitted first: idle, then loading, then the
            // mapped result.
            repo.publishDynamic(bean)
                .map {
                    // Left becomes a failure and Right a success, so one subscriber handles both
                    // outcomes.
                    when (it) {
                        is Either.Left -> Result.failure(it.a)
                        is Either.Right -> Result.success(it.b)
                    }
                }.startWith(Result.loading())
                .startWith(Result.idle())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // Each branch copies the current state, so fields not set here keep their last
                    // values.
                    when (it) {
                        is Result.Idle -> Unit
                        is Result.Success -> {
                            mPublishViewState.onNext(
                                (mPublishViewState.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                    .copy(
                                        loading = false,
                                        errors = null,
                                        data = it.data
                                    )
                            )

                        }

                        is Result.Failure -> {
                            mPublishViewState.onNext(
                                (mPublishViewState.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                    .copy(
                                        loading = false,
                                        errors = it.error,
                                        data = null
                                    )
                            )
                        }

                        is Result.Loading -> {
                            mPublishViewState.onNext(
                                (mPublishViewState.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                    .copy(
                                        loading = true,
                                        errors = null,
                                        data = null
                                    )
                            )
                        }
                    }
                }
        }
    }

    fun userPageDynamic(page: Int, aid: Long, owner: Boolean) {
    }

    companion object {
        /**
         * The provider returns the existing instance for this owner; the factory and repo are used
         * only on first creation.
         */
        fun instance(
            fragment: AppCompatActivity,
            repo: CommunityDynamicRepository
        ): CommunityDynamicViewModel {
            return ViewModelProviders.of(
                fragment,
                CommunityDynamicViewModelFactory(repo)
            ).get(CommunityDynamicViewModel::class.java)
        }

        fun instance(
            fragment: Fragment,
            repo: CommunityDynamicRepository
        ): CommunityDynamicViewModel {
            return ViewModelProviders.of(
                fragment,
                CommunityDynamicViewModelFactory(repo)
            ).get(CommunityDynamicViewModel::class.java)
        }
    }

    /**
     * With two args they are (Long, Boolean); otherwise index 0 is skipped and indices 1 and 2 are
     * read.
     */
    override fun fetchDataSourceByBaseList(
        page: Int,
        vararg args: Any
    ): Flowable<Either<Errors, BaseList<DynamicEntity>>> {
        // For example, (5L, true) loads by user, while (x, 5L, true) loads by user page. Wrong
        // types throw ClassCastException.
        return if (args.size == 2) {
            repo.fetchDynamicDataListByUser(page, args[0] as Long, args[1] as Boolean)
        } else {
            repo.fetchDynamicDataListByUserPage(page, args[1] as Long, args[2] as Boolean)
        }
    }
}
