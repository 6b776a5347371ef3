/*
 * Bridges the red packet and transfer screens to RedPacketRepository in two styles. Callback
 * methods subscribe themselves, run the callbacks on RxSchedulers.ui and bind the subscription to
 * this view model through AutoDispose. Observable-returning methods hand the repository stream
 * straight back, so the caller subscribes, picks threads and disposes. The only shared state is
 * the injected repository.
 */
package com.netease.nim.uikit.proxy.redpacket.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewmodel.BaseViewModel
import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.entity.RedPacketRecord
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nim.uikit.proxy.redpacket.entity.TransferInfoEntity
import com.netease.nim.uikit.proxy.redpacket.repository.RedPacketRepository
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable

class RedPacketViewModel constructor(private val repo: RedPacketRepository) :
    BaseViewModel() {

    companion object {
        /**
         * Returns the view model held for this activity; if one already exists, the provider
         * reuses it and the repo passed here goes unused.
         */
        fun instance(
            activity: AppCompatActivity,
            repo: RedPacketRepository
        ): RedPacketViewModel {
            return ViewModelProviders.of(activity, RedPacketViewModelFactory(repo))
                .get(RedPacketViewModel::class.java)
        }
    }

    /**
     * Status code 1 calls onSuccess and any other code calls onFailed, so a stream error and a
     * non-1 status look the same to the caller.
     */
    fun getPwdState(onSuccess: () -> Unit, onFailed: () -> Unit) {
        // observeOn comes before map, so the callbacks run on the UI scheduler.
        repo.getPwdState().observeOn(RxSchedulers.ui)
            .map {
                if (it.statusCode == 1) {
                    onSuccess()
                } else {
                    onFailed()
                }
            }
            .onErrorReturn {
                onFailed()
            }
            .`as`(AutoDispose.autoDisposable(this)).subscribe()
    }

    fun fetchRedPacketInfo(
        rid: String,
        onSuccess: (RPDetail) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // Open flag 0 is passed here; the overload below lets the caller choose the flag.
        repo.fetchRpDetail(rid, 0)
            .observeOn(RxSchedulers.ui)
            .map {
                onSuccess(it)
            }
            .onErrorReturn {
                onFailed(it)
            }
            .`as`(AutoDispose.autoDisposable(this)).subscribe()
    }

    fun fetchRpRecord(
        year: Int,
        type: Int,
        page: Int,
        onSuccess: (RedPacketRecord) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // Same map and onErrorReturn pattern as fetchRedPacketInfo, with year, type and page
        // passed to the repository unchanged.
        repo.fetchRpRecord(year, type, page)
            .observeOn(RxSchedulers.ui)
            .map {
                onSuccess(it)
            }
            .onErrorReturn {
                onFailed(it)
            }
            .`as`(AutoDispose.autoDisposable(this)).subscribe()
    }

    /**
     * Nothing runs until the caller subscribes to the returned stream.
     */
    fun openRedPacket(rpid: String): Observable<RPDetail> {
        return repo.openRedPacket(rpid)
    }

    fun fetchRedPacketInfo(
        rpid: String,
        open: Int
    ): Observable<RPDetail> {
        return repo.fetchRpDetail(rpid, open)
    }

    fun sendRedPacket(rpParams: RpParams, pwd: String): Observable<RpParams> {
        return repo.sendRedPacket(rpParams, pwd)
    }

    fun sendTransfer(rpParams: RpParams, pwd: String): Observable<RpParams> {
        return repo.sendTransfer(rpParams, pwd)
    }


    fun setPsw(psw: String): Observable<Any> {
        return repo.setPsw(psw)
    }

    fun getTransferInfo(
        id: String,
        onSuccess: (TransferInfoEntity) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // Wrapping in Result before observeOn turns an error into a value, so subscribe never sees
        // onError and both outcomes are delivered on the UI scheduler.
        repo.obtainTransferInfo(id)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // A null exception means a success Result, so getOrThrow returns the entity here
                // and does not throw.
                val error = it.exceptionOrNull()
                if (error == null) {
                    onSuccess.invoke(it.getOrThrow())
                } else {
                    onFailed.invoke(error)
                }
            }
    }

    fun acceptTransfer(
        id: String,
        onSuccess: (TransferInfoEntity) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // Same Result pattern as getTransferInfo, applied to accepting the transfer.
        repo.acceptTransfer(id)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                val error = it.exceptionOrNull()
                if (error == null) {
                    onSuccess.invoke(it.getOrThrow())
                } else {
                    onFailed.invoke(error)
                }
            }

    }

    fun backTransfer(
        id: String,
        onSuccess: (TransferInfoEntity) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // Same Result pattern again, applied to sending the transfer back.
        repo.backTransfer(id)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                val error = it.exceptionOrNull()
                if (error == null) {
                    onSuccess.invoke(it.getOrThrow())
                } else {
                    onFailed.invoke(error)
                }
            }
    }


}
