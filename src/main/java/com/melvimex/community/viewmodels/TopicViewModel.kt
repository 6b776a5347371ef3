/*
 * Keeps two screen states for topics, one for loading a topic's details and one for publishing a
 * new topic, each held in a BehaviorSubject seeded with an initial state. fetchTopicInfo and
 * createTopic turn a repository Observable into a Result stream that starts with Loading, then
 * Success or Failure. Each Result is folded into the matching state with copy. Views read the
 * states through the observe methods, and AutoDispose ties each subscription to this ViewModel.
 */
package com.melvimex.community.viewmodels

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.community.entity.Topic
import com.melvimex.community.entity.TopicUpload
import com.melvimex.community.repository.TopicRepository
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class TopicViewModel(private val repo: TopicRepository) : BaseViewModel() {
    /**
     * Seeding with a default gives value a state from the start, and every "not contain value"
     * throw below depends on that.
     */
    private val mPublishViewState = BehaviorSubject.createDefault<BaseUploadViewState<Boolean>>(BaseUploadViewState.initial())
    private val mTopicInfoViewState = BehaviorSubject.createDefault<CommViewState<Topic>>(CommViewState.initial())

    /**
     * hide() stops callers from casting back to the subject and pushing states, and
     * distinctUntilChanged drops a state equal to the one before it.
     */
    fun observePublishViewState(): Observable<BaseUploadViewState<Boolean>> = mPublishViewState.hide().distinctUntilChanged()

    fun observeTopicInfoViewState(): Observable<CommViewState<Topic>> = mTopicInfoViewState.hide().distinctUntilChanged()

    @SuppressLint("CheckResult")
    fun fetchTopicInfo(id: String) {
        // startWith puts Loading first. onErrorReturn comes after it, so an error becomes a
        // Failure and the subscriber never gets onError; the stream then completes.
        repo.fetchTopicInfo(id)
                .map { Result.success(it) }
                .startWith(Result.loading<Topic>())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // Each branch copies the current state and clears the fields that do not
                    // belong to that phase. For example, Loading then Success gives loading=true,
                    // then loading=false with data set and error null.
                    when (it) {
                        is Result.Idle -> Unit
                        is Result.Loading -> {
                            val value = mTopicInfoViewState.value
                                    ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                            // Clearing data here means a topic from an earlier fetch is not shown
                            // while the new one loads.
                            mTopicInfoViewState.onNext(value.copy(loading = true, error = null, data = null))
                        }
                        is Result.Failure -> {
                            val value = mTopicInfoViewState.value
                                    ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                            mTopicInfoViewState.onNext(value.copy(loading = false, error = it.error, data = null))
                        }
                        is Result.Success -> {
                            val value = mTopicInfoViewState.value
                                    ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                            mTopicInfoViewState.onNext(value.copy(loading = false, error = null, data = it.data))
                        }
                    }
                }
    }

    @SuppressLint("CheckResult")
    fun createTopic(topicUpload: TopicUpload) {
        val title = topicUpload.title
        val start = topicUpload.startTime
        val end = topicUpload.endTime

        // When title, start or end is null or empty, nothing is sent to the repository; for
        // example title "" emits an error state right away.
        if (title.isNullOrEmpty() || start.isNullOrEmpty() || end.isNullOrEmpty()) {
            val value = mPublishViewState.value
                    ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value.")
            // No Loading state comes before this error, so the view goes straight to showing the
            // message.
            mPublishViewState.onNext(value.copy(loading = false, errors = Errors.ServiceError("请填写完整"), data = null))
            return
        }
        // Same Loading/Success/Failure pipeline as fetchTopicInfo, here carrying the Boolean
        // result of the create call.
        repo.createTopic(topicUpload)
                .map { Result.success(it) }
                .startWith(Result.loading<Boolean>())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    when (it) {
                        is Result.Idle -> Unit
                        is Result.Loading -> {
                            val value = mPublishViewState.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value.")
                            mPublishViewState.onNext(value.copy(loading = true, errors = null, data = null))
                        }
                        is Result.Failure -> {
                            val value = mPublishViewState.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value.")
                            mPublishViewState.onNext(value.copy(loading = false, errors = it.error, data = null))
                        }
                        is Result.Success -> {
                            val value = mPublishViewState.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value.")
                            mPublishViewState.onNext(value.copy(loading = false, errors = null, data = it.data))
                        }
                    }
                }
        repo.createTopic(topicUpload)
    }

    companion object {
        /**
         * ViewModelProviders scopes the instance to the activity, so later calls for the same
         * activity get the existing ViewModel. The factory's repo is only used when the ViewModel
         * is first created.
         */
        fun instance(activity: AppCompatActivity, repo: TopicRepository) = ViewModelProviders.of(
                activity, TopicViewModelFactory(repo))
                .get(TopicViewModel::class.java)
    }
}
