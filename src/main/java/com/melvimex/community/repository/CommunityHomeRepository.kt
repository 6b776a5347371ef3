/*
 * Serves community notices. The local source builds system notices from an UnreadNum that may be
 * null. Both fetch calls go to the remote source, and each dynamic-notice list is wrapped in
 * Either.right, so errors arrive only as stream errors.
 */
package com.melvimex.community.repository

import arrow.core.Either
import com.melvimex.base.http.Errors
import com.melvimex.comm.entity.UnreadNum
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.community.entity.NoticeEntity
import com.melvimex.community.entity.SystemNotice
import io.reactivex.Flowable
import io.reactivex.processors.AsyncProcessor
import kotlin.Unit

class CommunityHomeRepository(remoteDataSource: CommunityRemoteDataSource,
                              localDataSource: CommunityLocalDataSource,
                              val mAutoDisposeObserver: AsyncProcessor<Unit> = AsyncProcessor.create()):
        BaseRepositoryBoth<CommunityRemoteDataSource, CommunityLocalDataSource>(remoteDataSource, localDataSource){

    fun getSystemNotices(unreadNum: UnreadNum?): List<SystemNotice> = localDataSource.getSystemNotice(unreadNum)

    fun fetchSystemNotices() = remoteDataSource.fetchSystemNotice()

    fun fetchDynamicNotices(type: Int, page: Int): Flowable<Either<Errors, List<NoticeEntity>>>
            = remoteDataSource.fetchDynamicNotice(type, page).map { Either.right(it) }

}
