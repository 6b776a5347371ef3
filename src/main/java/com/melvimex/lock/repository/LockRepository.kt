/*
 * Exposes the lock feature's network calls through one repository. Every method hands straight to
 * the remote source passed in, which the base class keeps as remoteDataSource. The local source is
 * passed to the base class, but no method here reads it. Each method returns the remote stream
 * unchanged, so scheduling and response handling are set only in the remote source.
 */
package com.melvimex.lock.repository

import arrow.core.Either
import com.melvimex.base.http.Errors
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.lock.entity.LockTitle
import com.melvimex.lock.entity.NoticeBean
import com.melvimex.lock.entity.PassWordBean
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.AsyncProcessor

class LockRepository(remoteDataSource: LockRemoteDataSource,
                     localDataSource: LockLocalDataSource,
                     val mAutoDisposeObserver: AsyncProcessor<Unit> = AsyncProcessor.create()) :
        BaseRepositoryBoth<LockRemoteDataSource, LockLocalDataSource>(remoteDataSource, localDataSource) {
    fun fetchLockHeader(): Flowable<LockTitle> = this.remoteDataSource.fetchHeader()

    fun open(pwd: String): Flowable<Either<Errors, Any>> = this.remoteDataSource.open(pwd)

    fun openDevice(device: String): Flowable<Either<Errors, Any>> = this.remoteDataSource.openDevice(device)

    fun updateShort(scope: Int, device: String): Flowable<Either<Errors, PassWordBean>> =
            this.remoteDataSource.updateShort(scope, device)

    fun getShort(device: String): Flowable<Either<Errors, PassWordBean>> =
            this.remoteDataSource.getShort(device)

    fun fetchNotices(pge: Int): Flowable<Either<Errors, NoticeBean>> =
            this.remoteDataSource.fetchNotices(pge)

    fun fetchSDKToken(): Observable<String> =
            this.remoteDataSource.fetchSDKToken()
}
