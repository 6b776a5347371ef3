/*
 * Turns LockService calls into Rx streams for the repository. Each method takes its request from
 * the service held by the manager, subscribes it on the io scheduler, and passes it through a
 * shared response handler. Most methods then wrap each emitted value with Either.right, so the map
 * step never builds an Errors left itself. fetchHeader returns its payload unwrapped.
 * fetchSDKToken also returns its payload unwrapped, and ends as an Observable rather than a
 * Flowable.
 */
package com.melvimex.lock.repository

import arrow.core.Either
import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.lock.entity.LockTitle
import com.melvimex.lock.entity.NoticeBean
import com.melvimex.lock.entity.PassWordBean
import com.melvimex.lock.service.LockServiceManager
import io.reactivex.Flowable
import io.reactivex.Observable

class LockRemoteDataSource(private val serviceManager: LockServiceManager) : IRemoteDataSource {
    fun fetchHeader(): Flowable<LockTitle> = serviceManager.lockService.fetchHomeTitle()
            .subscribeOn(RxSchedulers.io)
            .compose<LockTitle>(GlobalHandlerResponse())

    /**
     * Sends the password in the pwd field. openDevice calls the same open.php path, sending the
     * device in dev instead.
     */
    fun open(psw: String):
            Flowable<Either<Errors, Any>> =
            serviceManager.lockService.open(psw)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map { value -> Either.right(value) }

    fun openDevice(device: String):
            Flowable<Either<Errors, Any>> =
            serviceManager.lockService.openDevice(device)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map { value -> Either.right(value) }

    /**
     * Maps to the pwd_ref endpoint, passing scope and device. getShort reads the current value
     * through pwd_get with only the device.
     */
    fun updateShort(scope: Int, device: String):
            Flowable<Either<Errors, PassWordBean>> =
            serviceManager.lockService.pwd_ref(scope, device)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { value -> Either.right(value) }

    fun getShort(device: String):
            Flowable<Either<Errors, PassWordBean>> =
            serviceManager.lockService.pwd_get(device)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { value -> Either.right(value) }

    fun fetchNotices(pge: Int):
            Flowable<Either<Errors, NoticeBean>> =
            serviceManager.lockService.fetchNotices(pge)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { value -> Either.right(value) }

    /**
     * toObservable lets callers that expect an Observable use the token without handling
     * backpressure.
     */
    fun fetchSDKToken(): Observable<String> = serviceManager.lockService.fetchSDKToken()
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .toObservable()
}
