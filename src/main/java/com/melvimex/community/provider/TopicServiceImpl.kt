/*
 * Loads a team's sticky topic and sticky notice over Retrofit and publishes each one as a stream
 * of view states. Each fetch method runs its request on the io scheduler, turns the response into
 * Result values and puts a loading value first. It then folds every Result into its own
 * BehaviorSubject by copying that subject's current state. The observe methods expose those
 * subjects read-only and drop consecutive equal states, so callers subscribe there instead of
 * getting a return value from a fetch. The jump methods only navigate by route path.
 */
package com.melvimex.community.provider

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.http.Result
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.arouter.TopicService
import com.melvimex.comm.di.HttpClient
import com.melvimex.comm.entity.Notice
import com.melvimex.comm.entity.TopicInfo
import com.melvimex.community.service.HotTopicService
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The route path lets ARouter find this TopicService implementation by path, so callers don't
 * construct it directly.
 */
@Route(path = CommunityRouter.SERVICE_IM_TOPIC)
class TopicServiceImpl : TopicService {

    /**
     * Seeding with the initial state means value is already set before the first Result arrives,
     * and new subscribers get the current state replayed at once. The subject is shared by every
     * fetch call, so each new state is copied from whatever the previous fetch left.
     */
    private val mTopicViewStateSubject: BehaviorSubject<CommViewState<TopicInfo>> =
        BehaviorSubject.createDefault(CommViewState.initial())

    private val mNoticeViewStateSubject: BehaviorSubject<CommViewState<Notice>> =
        BehaviorSubject.createDefault(CommViewState.initial())

    /**
     * teamId goes straight into the request without a check. The subscription is disposed by
     * AutoDispose at the activity's matching lifecycle event, so a result arriving after that
     * event changes no state.
     */
    override fun fetchStickerTopic(activity: AppCompatActivity, teamId: String) {
        HttpClient.INSTANCE.mRetrofit.create(HotTopicService::class.java).getTopicNow(teamId)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { data -> Result.success(data) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
            .subscribe {
                // Loading and Idle give the same state: the first copy argument is true and the
                // other two are null. Failure sets the first argument false and stores the error.
                // Success sets it false and stores one topic.
                when (it) {
                    is Result.Loading -> {
                        // The subject was created with a default value, so value is non-null here
                        // and the throw is never reached in normal flow.
                        val state = mTopicViewStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        mTopicViewStateSubject.onNext(
                            state.copy(
                                true,
                                null,
                                null
                            )
                        )
                    }
                    is Result.Idle -> {
                        val state = mTopicViewStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        mTopicViewStateSubject.onNext(
                            state.copy(
                                true,
                                null,
                                null
                            )
                        )
                    }
                    is Result.Failure -> {
                        val state = mTopicViewStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        mTopicViewStateSubject.onNext(
                            state.copy(
                                false,
                                it.error,
                                null
                            )
                        )
                    }
                    is Result.Success -> {
                        // Because onErrorReturn turns request errors into Failure, this lambda
                        // gets values only, and a failed request ends the stream as a normal
                        // completion.
                        val state = mTopicViewStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        mTopicViewStateSubject.onNext(
                            state.copy(
                                false,
                                null,
                                it.data.let { topic -> if (topic.isEmpty()) null else topic[0] }
                            )
                        )
                    }
                }
            }
    }

    /**
     * teamId is ignored, so every caller gets the same stream whatever team they pass. hide stops
     * callers from casting back to the subject and pushing states. distinctUntilChanged relies on
     * CommViewState equality, so a repeated identical state, such as a second Loading state, is
     * not emitted again.
     */
    override fun observeStickerTopic(teamId: String): Observable<CommViewState<TopicInfo>> {
        return mTopicViewStateSubject.hide()
            .distinctUntilChanged()
    }

    /**
     * teamId is not used. topicId is sent under the "id" key.
     */
    override fun jumpTopicInfo(teamId: String, topicId: String) {
        ARouter.getInstance().build("/community/topic/info")
            .withString("id", topicId)
            .navigation()
    }

    /**
     * Same pipeline as fetchStickerTopic, but it calls noticeList and writes into the notice
     * subject, so the two fetches never change each other's state.
     */
    override fun fetchStickerNotice(activity: AppCompatActivity, teamId: String) {
        HttpClient.INSTANCE.mRetrofit.create(HotTopicService::class.java).noticeList(teamId)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { data -> Result.success(data) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
            .subscribe {
                when (it) {
                    is Result.Loading -> {
                        val state = mNoticeViewStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        mNoticeViewStateSubject.onNext(
                            state.copy(
                                true,
                                null,
                                null
                            )
                        )
                    }
                    is Result.Idle -> {
                        val state = mNoticeViewStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        mNoticeViewStateSubject.onNext(
                            state.copy(
                                true,
                                null,
                                null
                            )
                        )
                    }
                    is Result.Failure -> {
                        val state = mNoticeViewStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        mNoticeViewStateSubject.onNext(
                            state.copy(
                                false,
                                it.error,
                                null
                            )
                        )
                    }
                    is Result.Success -> {
                        val state = mNoticeViewStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        mNoticeViewStateSubject.onNext(
                            state.copy(
                                false,
                                null,
                                it.data.let { notice -> if (notice.isEmpty()) null else notice[0] }
                            )
                        )
                    }
                }
            }
    }

    /**
     * teamId is ignored here too, so there is one shared notice stream for every team.
     */
    override fun observeStickerNotice(teamId: String): Observable<CommViewState<Notice>> {
        return mNoticeViewStateSubject.hide()
            .distinctUntilChanged()
    }

    /**
     * topicId is not used. The screen gets teamId under "tid" and the admin flag under "admin".
     */
    override fun jumpNoticeInfo(teamId: String, topicId: String, isAdmin: Boolean) {
        ARouter.getInstance().build("/community/notice/edit")
            .withString("tid", teamId)
            .withBoolean("admin", isAdmin)
            .navigation()
    }

    /**
     * Nothing needs setting up here because both subjects are created with the object.
     */
    override fun init(context: Context?) {
    }

}
