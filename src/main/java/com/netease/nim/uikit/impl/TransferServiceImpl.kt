/*
 * Fetches a transfer's state from the server and publishes it through one shared BehaviorSubject
 * as a loading, error or data view state. Each fetch first emits a loading result, then either the
 * response mapped to success or the error mapped to failure. The subscriber turns each result into
 * a copy of the subject's latest state. Fetches are bound to the calling activity's lifecycle,
 * while observers read the subject through observeTransferState regardless of any activity. The
 * class is registered as an ARouter service.
 */
package com.netease.nim.uikit.impl

import android.annotation.SuppressLint
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.http.Result
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.IMKitRouter
import com.melvimex.comm.arouter.TransferService
import com.melvimex.comm.di.HttpClient
import com.netease.nim.uikit.proxy.redpacket.entity.TransferInfoEntity
import com.netease.nim.uikit.proxy.redpacket.service.RedPacketService
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

@Route(path = IMKitRouter.SERVICE_IM_TRANSFER)
class TransferServiceImpl : TransferService {

    override fun init(context: Context) {

    }

    /**
     * Seeded with an initial state, so value is never null and the throws below cannot fire. New
     * observers first get the latest state. One subject serves every call, so each state carries
     * the transfer id it answers.
     */
    private val mTransferViewStateSubject =
        BehaviorSubject.createDefault(CommViewState.initial<Pair<String, Int>>())

    @SuppressLint("CheckResult")
    override fun obtainTransferState(activity: AppCompatActivity, transferId: String) {
        // Upstream errors become Result.failure, so the subscription itself never gets an error
        // callback. AutoDispose disposes the request when the activity's lifecycle ends, which
        // stops later results from reaching the subject.
        HttpClient.INSTANCE.mRetrofit
            .create(RedPacketService::class.java)
            .obtainTransferInfo(transferId)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
            .map { resp -> Result.success(resp) }
            .onErrorReturn { e -> Result.failure(e) }
            .startWith(Result.loading())
            .`as`<ObservableSubscribeProxy<Result<TransferInfoEntity>>>(
                AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity))
            )
            .subscribe { result ->
                when (result) {
                    is Result.Success -> {
                        // Success clears loading and error and stores the pair of the requested id
                        // and the server's state, for example ("t1", 2). Observers can use the id
                        // to ignore answers for other transfers.
                        val requireNonNull = mTransferViewStateSubject.value
                            ?: throw NullPointerException(
                                "BehaviorSubject<${CommViewState::class.java}> not contain value."
                            )
                        mTransferViewStateSubject.onNext(
                            requireNonNull.copy(
                                false, null, transferId to result.data.state
                            )
                        )
                    }

                    is Result.Failure -> {
                        // Failure clears loading, keeps the error and drops any earlier pair, so
                        // stale data is not shown beside the error.
                        val requireNonNull = mTransferViewStateSubject.value
                            ?: throw NullPointerException(
                                "BehaviorSubject<${CommViewState::class.java}> not contain value."
                            )
                        mTransferViewStateSubject.onNext(
                            requireNonNull.copy(
                                false, result.error, null
                            )
                        )
                    }

                    is Result.Loading -> {
                        // Emitted first because of startWith, before the request returns; it also
                        // clears the previous error and pair.
                        val requireNonNull = mTransferViewStateSubject.value
                            ?: throw NullPointerException(
                                "BehaviorSubject<${CommViewState::class.java}> not contain value."
                            )
                        mTransferViewStateSubject.onNext(
                            requireNonNull.copy(
                                true, null, null
                            )
                        )
                    }

                    is Result.Idle -> {
                        // Idle is handled the same as loading.
                        val requireNonNull = mTransferViewStateSubject.value
                            ?: throw NullPointerException(
                                "BehaviorSubject<${CommViewState::class.java}> not contain value."
                            )
                        mTransferViewStateSubject.onNext(
                            requireNonNull.copy(
                                true, null, null
                            )
                        )
                    }
                }
            }
    }

    /**
     * Observers get the latest state at once, and hide keeps them from pushing values.
     * distinctUntilChanged drops a state equal to the one before it, such as the loading state
     * from a second fetch started while the first is still loading.
     */
    override fun observeTransferState(): Observable<CommViewState<Pair<String, Int>>> =
        mTransferViewStateSubject.hide().distinctUntilChanged()
}
