/*
 * Keeps the main screen's view state in a BehaviorSubject exposed as a read-only stream, and
 * fetches the account's teams from the NIM SDK. Instances come from instance(fragment) through
 * MainViewModelFactory, and the team query answers through a callback rather than the state
 * stream.
 */
package com.melvimex.sesame.viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.sesame.views.MainViewState
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import timber.log.Timber

class MainViewModel : BaseViewModel() {
    /**
     * Seeded with MainViewState.initial(), so each subscriber gets the current state at once.
     */
    private val mViewStateSubject: BehaviorSubject<MainViewState> =
        BehaviorSubject.createDefault<MainViewState>(MainViewState.initial())

    /**
     * hide() keeps callers from pushing states, and distinctUntilChanged drops a state equal to
     * the one before it.
     */
    fun observeViewState(): Observable<MainViewState> = mViewStateSubject.hide().distinctUntilChanged()

    companion object {
        fun instance(fragment: Fragment): MainViewModel {
            // Scoped to the fragment's ViewModelStore, so that fragment gets the same instance
            // back until the store is cleared.
            return ViewModelProviders.of(fragment, MainViewModelFactory)[MainViewModel::class.java]
        }
    }

    object MainViewModelFactory : ViewModelProvider.Factory {

        /**
         * Ignores modelClass and always builds a MainViewModel, cast to T without a check.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return MainViewModel() as T
        }
    }

    /**
     * Queries the team list through the NIM team service. success runs only on a successful
     * result; on failure or exception the error is only logged at debug level, and the caller gets
     * no signal.
     */
    fun obtainMyTeams(success: (List<Team>) -> Unit) {
        NIMClient.getService(TeamService::class.java)
            .queryTeamList().setCallback(object : RequestCallback<List<Team>> {
                override fun onSuccess(result: List<Team>) {
                    success.invoke(result)
                }

                override fun onFailed(code: Int) {
                    Timber.d("获取群组信息失败$code")
                }

                override fun onException(exception: Throwable?) {
                    Timber.d("获取群组信息失败$exception")
                }
            })
    }
}
