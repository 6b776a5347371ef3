/*
 * Loads one dynamic's paged replies through BaseListViewModel and keeps three separate view
 * states: the dynamic's detail, posting a comment and favoriting. The detail, post and favorite
 * methods each subscribe to a repository Flowable, wrap what it emits in Result, and fold each
 * result into its own BehaviorSubject by copying the subject's current value. Observers get the
 * latest state as soon as they subscribe. All subscriptions are bound to this view model's
 * lifetime through AutoDispose. Deletion does not touch any state and reports through callbacks on
 * the UI scheduler instead.
 */
package com.melvimex.community.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewmodel.BaseListViewModel
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.community.entity.CommentPostBean
import com.melvimex.community.entity.DynamicComment
import com.melvimex.community.entity.DynamicInfo
import com.melvimex.community.entity.Reply
import com.melvimex.community.entity.ReplyUpload
import com.melvimex.community.repository.CommunityDynamicRepository
import com.uber.autodispose.AutoDispose

import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

class CommunityDynamicInfoViewModel(private val repo: CommunityDynamicRepository)
    : BaseListViewModel<DynamicComment>() {

    companion object {
        /**
         * Passes repo through the factory, so ViewModelProviders builds or reuses the single
         * instance scoped to the given activity.
         */
        fun instance(fragment: AppCompatActivity, repo: CommunityDynamicRepository) =
                ViewModelProviders.of(fragment, CommunityDynamicInfoViewModelFactory(repo)).get(CommunityDynamicInfoViewModel::class.java)
    }

    /**
     * Seeded with an initial state so value is already set before any onNext; the `?: throw`
     * branches below depend on this seed.
     */
    private val mPostViewState = BehaviorSubject.createDefault(BaseUploadViewState.initial<ReplyUpload>())
    /**
     * hide() keeps callers from pushing states, and distinctUntilChanged skips a state equal to
     * the one just emitted.
     */
    fun observePostViewState() = mPostViewState.hide().distinctUntilChanged()

    private val mInfoViewState = BehaviorSubject.createDefault(BaseUploadViewState.initial<DynamicInfo>())
    fun observeInfoViewState() = mInfoViewState.hide().distinctUntilChanged()

    private val mFavoriteViewState = BehaviorSubject.createDefault(BaseUploadViewState.initial<Any>())
    fun observeFavoriteViewState() = mFavoriteViewState.hide().distinctUntilChanged()

    /**
     * Page loader for the base list: each call asks the repository for one page of replies to
     * dynamic id.
     */
    override fun fetchDataSource(id: Long, page: Int): Flowable<Either<Errors, List<DynamicComment>>> = repo.fetchDynamicReplay(id, page)

    /**
     * No Loading is prepended here, unlike addPost and favorite, so observers see only the Success
     * or Failure state. onErrorReturn turns a repository error into a single Failure emission
     * instead of an error signal.
     */
    fun fetchDynamicInfo(id: Long) {
        repo.fetchDynamicInfo(id)
                .map { Result.success(it) }
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle -> Unit
                        is Result.Loading -> mInfoViewState.onNext((mInfoViewState.value
                                ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                        .copy(loading = true, errors = null, data = null))
                        is Result.Success -> mInfoViewState.onNext((mInfoViewState.value
                                ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                        .copy(loading = false, errors = null, data = result.data))
                        is Result.Failure -> mInfoViewState.onNext((mInfoViewState.value
                                ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                        .copy(loading = false, errors = result.error, data = null))
                    }
                }
    }

    //0 评论动态 ，其它回复会员
    fun addPost(postBean: CommentPostBean, reply: Reply?) {
        // startWith emits Loading before the request runs. ext is true only for a top-level
        // comment: cid 0 gives true, and cid 42 gives false, for a reply. Every state from one
        // call carries the same ext value.
        repo.addPost(postBean)
                .map { Result.success(it) }
                .startWith(Result.loading())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle -> Unit
                        is Result.Loading -> mPostViewState.onNext((mPostViewState.value
                                ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                        .copy(loading = true, errors = null, ext = postBean.cid == 0L, data = null))
                        is Result.Success -> mPostViewState.onNext((mPostViewState.value
                                ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                        .copy(loading = false, errors = null, ext = postBean.cid == 0L, data = result.data.apply {
                                            // Attaches the caller's reply, which may be null, to
                                            // the returned upload before it is emitted, so
                                            // observers receive it together with the success
                                            // state.
                                            this.reply = reply
                                        }))
                        is Result.Failure -> mPostViewState.onNext((mPostViewState.value
                                ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                        .copy(loading = false, errors = result.error, ext = postBean.cid == 0L, data = null))
                    }
                }
    }


    /**
     * On success the repository's payload is dropped and data is set to 1, so observers can only
     * tell that data is non-null.
     */
    fun favorite(id: Long) {

        repo.favoriteDynamic(id)
                .map { Result.success(it) }
                .startWith(Result.loading())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle -> Unit
                        is Result.Loading -> mFavoriteViewState.onNext((mFavoriteViewState.value
                                ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                        .copy(loading = true, errors = null, data = null))
                        is Result.Success -> mFavoriteViewState.onNext((mFavoriteViewState.value
                                ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                        .copy(loading = false, errors = null, data = 1))
                        is Result.Failure -> mFavoriteViewState.onNext((mFavoriteViewState.value
                                ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                                        .copy(loading = false, errors = result.error, data = null))
                    }
                }
    }

    /**
     * observeOn(RxSchedulers.ui) comes first, so both callbacks run on the UI thread. If onSuccess
     * throws, the error reaches onErrorReturn and onFailed is called as well. The empty
     * subscribe() gets no error because onErrorReturn has already handled it.
     */
    fun delDynamic(id: Long, onSuccess: () -> Unit, onFailed: (Throwable) -> Unit) {
        repo.delDynamic(id)
                .observeOn(RxSchedulers.ui)
                .map { onSuccess() }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

}
