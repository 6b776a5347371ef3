/*
 * Keeps hot-topic list and join-team progress in two BehaviorSubjects that screens observe, and
 * routes notice create, edit, delete and list requests to caller callbacks. Each Rx pipeline maps
 * its source into a Result sequence, turns stream errors into Result.Failure, and is bound to this
 * view model with AutoDispose. Subscriber branches build the next state with copy on the subject's
 * current value. Joining a team first searches the team through the NIM TeamService, then applies
 * to join. Accepting an invitation can fall back to a plain join request.
 */
package com.melvimex.community.viewmodels

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.comm.entity.Notice
import com.melvimex.community.entity.HotTopic
import com.melvimex.community.repository.CommunityHotTopicRepository
import com.melvimex.community.viewstate.HotTopicViewState
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.uber.autodispose.AutoDispose

import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Built through the companion's instance methods, which hand the repository to
 * CommunityHotTopicViewModelFactory.
 */
class CommunityHotTopicViewModel(private val  repo: CommunityHotTopicRepository):BaseViewModel() {
    /**
     * Seeded with HotTopicViewState.initial(), so getValue has a value from the start; each later
     * state is a copy of the previous one.
     */
    private val mViewStateSubject: BehaviorSubject<HotTopicViewState> = BehaviorSubject.createDefault(HotTopicViewState.initial())
    /**
     * Holds the join-team request's state; only joinTeam(tid) pushes to it.
     */
    private val mJoinTeamViewStateSubject: BehaviorSubject<BaseUploadViewState<Team>> = BehaviorSubject.createDefault(
        BaseUploadViewState.initial())

    // Current value of the subject; fails if it holds none yet
    private fun <T> BehaviorSubject<T>.getValue(clazz: Class<*>): T =
        value ?: throw NullPointerException("BehaviorSubject<$clazz> not contain value.")

    /**
     * hide() stops callers from casting back to the subject and pushing states;
     * distinctUntilChanged drops a state equal to the one just emitted.
     */
    fun observeViewState():Observable<HotTopicViewState>
            = mViewStateSubject.hide().distinctUntilChanged()

    fun observeJoinTeamViewState()
            = mJoinTeamViewStateSubject.hide().distinctUntilChanged()

    /**
     * Always reloads the first page with ten items.
     */
    fun refresh(){
        fetchHotTopicList(1,10)
    }
    /**
     * Each call starts an independent subscription; overlapping calls can interleave their states
     * on the same subject.
     */
    private fun fetchHotTopicList(page:Int,pageSize:Int){
        // startWith prepends, so the second call's Idle comes first: subscribers see Idle, then
        // Loading, then the mapped results.
        repo.fetchHotTopicList(page,pageSize)
            .map {
                // Either.Right carries the list, Either.Left the error, so repository failures
                // arrive as values, not stream errors.
                when (it){
                    is Either.Right ->
                        Result.success(it.b)
                    is Either.Left -> Result.failure(it.a)
                }
            } .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                // A thrown stream error becomes a Failure, so the subscriber's error handler is
                // never reached.
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Loading and Failure both clear data, so the list empties while a refresh runs or
                // after it fails.
                when (it) {
                    is Result.Idle -> Unit
                    is Result.Loading ->
                        mViewStateSubject.onNext(mViewStateSubject.getValue(HotTopicViewState::class.java).copy(isLoading = true, error = null, data = null))
                    is Result.Success ->
                        mViewStateSubject.onNext(mViewStateSubject.getValue(HotTopicViewState::class.java).copy(isLoading = false, error = null, data = it.data))
                    is Result.Failure ->
                        mViewStateSubject.onNext(mViewStateSubject.getValue(HotTopicViewState::class.java).copy(isLoading = false, error = it.error, data = null))
                }
            }
    }

    /**
     * 进群
     */
    fun joinTeam(tid:Long ) {
        // Runs in two stages: searchTeam must emit a Team before flatMap starts applyJoinTeam. The
        // Team it finds is not used; only the tid goes on to the join request.
        Observable.create<Team> {
            fetchTeamInfo(it,tid)
        }.flatMap {
            // The private joinTeam overload reports SDK failures through onNext with a message
            // entity, not onError.
            Observable.create<BaseEntity<Team>> {
                joinTeam(it,tid.toString(),"")
            }
        }
            .subscribeOn(RxSchedulers.io)
            .map {
                // Failure entities from that overload reach Result.Failure only if their
                // statusCode is -1. Any other entity becomes a Success, even when its data is
                // absent.
                if (it.statusCode == -1) Result.failure(Errors.ServiceError(it.message))
                else Result.success(it.data)
            }
            .startWith(Result.loading())
            .onErrorReturn {
                // A searchTeam failure arrives here as a stream error and becomes a Failure.
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // No Idle is prepended here, so the first value is Loading.
                when (it) {
                    is Result.Idle -> Unit
                    is Result.Loading ->
                        mJoinTeamViewStateSubject.onNext(mJoinTeamViewStateSubject.getValue(BaseUploadViewState::class.java).copy(loading = true, errors = null, data = null))
                    is Result.Failure ->
                        mJoinTeamViewStateSubject.onNext(mJoinTeamViewStateSubject.getValue(BaseUploadViewState::class.java)
                            .copy(loading = false, errors = it.error, data = null))
                    is Result.Success ->
                        mJoinTeamViewStateSubject.onNext(mJoinTeamViewStateSubject.getValue(BaseUploadViewState::class.java)
                            .copy(loading = false, errors = null, data = it.data))
                }
            }
    }
    /**
     * Bridges the searchTeam callback into the emitter: success emits the team. An onFailed code
     * becomes EmptyResultsError, and an exception is passed through as-is.
     */
    private fun fetchTeamInfo(emitter: Emitter<Team>, tid: Long){
        NIMClient.getService(TeamService::class.java).searchTeam(tid.toString())
            .setCallback(object : RequestCallback<Team> {
                override fun onSuccess(param: Team) {
                    emitter.onNext(param)
                }
                override fun onFailed(code: Int) {
                    emitter.onError(Errors.EmptyResultsError)
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }
            })
    }
    /**
     * Every outcome goes to onNext. Success wraps the team, and each failure code or exception
     * becomes an entity built from a message string.
     */
    private fun joinTeam(emitter: Emitter<BaseEntity<Team>>,tid:String,msg:String) {

        NIMClient.getService(TeamService::class.java).applyJoinTeam(tid, msg)
            .setCallback(object : RequestCallback<Team> {
                override fun onSuccess(team: Team) {
                    emitter.onNext(BaseEntity.initial(team))
                }

                override fun onFailed(code: Int) {
                    when (code) {
                        // Code 808 gets its own message. Codes other than 808 and 809 include the
                        // raw code in the text.
                        808 -> emitter.onNext( BaseEntity.initial("已申请加入该群"))
                        // 已经在群里，不需要申请加入
                        809 -> emitter.onNext( BaseEntity.initial("你已在该群中"))
                        else -> emitter.onNext( BaseEntity.initial("加入群组失败：code=$code"))
                    }
                }

                override fun onException(throwable: Throwable) {
                    emitter.onNext( BaseEntity.initial("加入群组失败：Throwable=${throwable.message}"))
                }
            })
    }

    /**
     * 被邀请进群
     */
    fun beInviteTeam(teamId: String, inviterAccount: String,
                     onSuccess: (String) -> Unit,
                     onFailed: (Throwable) -> Unit) {
        // Reports only through the given callbacks, with no Rx stream or AutoDispose binding, so a
        // callback can still run after this view model is cleared.
        NIMClient.getService(TeamService::class.java).acceptInvite(teamId, inviterAccount)
            .setCallback(object : RequestCallback<Void> {
                override fun onSuccess(result: Void?) {
                    onSuccess("进群成功")
                }

                override fun onFailed(code: Int) {
                    // Code 801 and the default branch call onFailed. Code 807 passes both
                    // callbacks on to joinTeamWithoutInvite, so that request decides the final
                    // outcome.
                    when (code) {
                        // 已满员
                        801 -> onFailed(Errors.ServiceError("该群已满员"))
                        807 -> joinTeamWithoutInvite(teamId, onSuccess, onFailed)// 用户已不在群，邀请不成功则直接入群
                        else -> onFailed(Errors.ServiceError("加入群聊失败 code:$code"))
                    }
                }

                override fun onException(throwable: Throwable) {
                    onFailed(Errors.ServiceError("加入群聊失败:${throwable.message}"))
                }
            })
    }

    // 加入群聊
    private fun joinTeamWithoutInvite(tid:String, onSuccess: (String) -> Unit,
                                      onFailed: (Throwable) -> Unit) {
        // Unlike the private joinTeam, every failure code and exception here is reported through
        // onFailed as a ServiceError.
        NIMClient.getService(TeamService::class.java).applyJoinTeam(tid, "")
            .setCallback(object : RequestCallback<Team> {
                override fun onSuccess(team: Team) {
                    onSuccess("加入群组成功")
                }

                override fun onFailed(code: Int) {
                    when (code) {
                        // The default branch drops the numeric code from its message.
                        808 -> onFailed(Errors.ServiceError("已申请加入该群"))
                        // 已经在群里，不需要申请加入
                        809 -> onFailed(Errors.ServiceError("你已在该群中"))
                        else -> onFailed(Errors.ServiceError("加入群组失败"))
                    }
                }

                override fun onException(throwable: Throwable) {
                    onFailed(Errors.ServiceError("加入群组失败：Throwable=${throwable.message}"))
                }
            })
    }
    /**
     * 发布公告
     */
    fun publishNotice(notice: Notice,
                      onSuccess: (String) -> Unit,
                      onFailed: (Throwable) -> Unit){
        // Idle and Loading fall into the else branch. The caller gets one callback per repository
        // emission, with the fixed text "已发布" on success or the error on failure.
        repo.publishNotice(notice)
            .observeOn(RxSchedulers.ui)
            .map {
                Result.success("已发布")
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                when(it){
                    is Result.Success ->
                        onSuccess(it.data)
                    is Result.Failure ->
                        onFailed(it.error)
                    else -> Unit
                }
            }
    }
    /**
     * 编辑公告
     */
    fun editNotice(notice: Notice,
                      onSuccess: (String) -> Unit,
                      onFailed: (Throwable) -> Unit){
        // Same flow as publishNotice, with the fixed text "修改成功" on success.
        repo.editNotice(notice)
            .observeOn(RxSchedulers.ui)
            .map {
                Result.success("修改成功")
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                when(it){
                    is Result.Success ->
                        onSuccess(it.data)
                    is Result.Failure ->
                        onFailed(it.error)
                    else -> Unit
                }
            }
    }
    /**
     * 删除公告
     */
    fun delNotice(id: String,
                      onSuccess: (String) -> Unit,
                      onFailed: (Throwable) -> Unit){
        // Same flow as publishNotice, keyed by notice id, with the fixed text "删除成功" on success.
        repo.delNotice(id)
            .observeOn(RxSchedulers.ui)
            .map {
                Result.success("删除成功")
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                when(it){
                    is Result.Success ->
                        onSuccess(it.data)
                    is Result.Failure ->
                        onFailed(it.error)
                    else -> Unit
                }
            }
    }
    /**
     * Passes the repository's notice list through unchanged to onSuccess, on the UI scheduler.
     */
    fun noticeList(tid: String,
                   onSuccess: (List<Notice>) -> Unit,
                   onFailed: (Throwable) -> Unit){
        repo.noticeList(tid)
            .observeOn(RxSchedulers.ui)
            .map {
                Result.success(it)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                when(it){
                    is Result.Success ->
                        onSuccess(it.data)
                    is Result.Failure ->
                        onFailed(it.error)
                    else -> Unit
                }
            }
    }
    fun toTeamInfo(t: HotTopic){
    }
    companion object {
        /**
         * ViewModelProviders returns the view model already stored for this fragment if there is
         * one, so a repository passed on later calls is used only when the first instance is
         * created.
         */
        fun instance(fragment: Fragment, repo: CommunityHotTopicRepository): CommunityHotTopicViewModel {
            return ViewModelProviders.of(fragment, CommunityHotTopicViewModelFactory(repo)).get(CommunityHotTopicViewModel::class.java)
        }
        /**
         * Scoped to the activity, so fragments that pass the same activity share one instance.
         */
        fun instance(fragment: FragmentActivity, repo: CommunityHotTopicRepository): CommunityHotTopicViewModel {
            return ViewModelProviders.of(fragment, CommunityHotTopicViewModelFactory(repo)).get(CommunityHotTopicViewModel::class.java)
        }
    }
}
