/*
 * Pages hot topics from the remote source and wraps each list in Either.right. Notice publish,
 * edit, delete and list-by-tid calls are forwarded unchanged. Nothing here uses the local source
 * or mAutoDisposeObserver, and the processor starts empty.
 */
package com.melvimex.community.repository

import arrow.core.Either
import com.melvimex.base.http.Errors
import com.melvimex.comm.entity.Notice
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.community.entity.HotTopic
import io.reactivex.Flowable
import io.reactivex.processors.AsyncProcessor
import kotlin.Unit

class CommunityHotTopicRepository(remoteDataSource: HotTopicRemoteDataSource,
                                  localDataSource: HotTopicLocalDataSource,
                                  val mAutoDisposeObserver: AsyncProcessor<Unit> = AsyncProcessor.create()):
        BaseRepositoryBoth<HotTopicRemoteDataSource, HotTopicLocalDataSource>(remoteDataSource, localDataSource){

    /**
     * Page and pageSize pass through untouched, and this method checks no bounds on them.
     */
    fun fetchHotTopicList(page: Int, pageSize: Int): Flowable<Either<Errors, List<HotTopic>>> {
        return remoteDataSource.requestHotTopic(page, pageSize).map { Either.right(it) }
    }

    fun publishNotice(notice: Notice) = remoteDataSource.publishNotice(notice)

    fun delNotice(id: String) = remoteDataSource.delNotice(id)

    fun editNotice(notice: Notice) = remoteDataSource.editNotice(notice)

    fun noticeList(tid: String) = remoteDataSource.noticeList(tid)

}
