/*
 * Wraps the dynamic-feed remote source for list, detail, comment, report, favourite, notice and
 * delete calls; the local source goes to the base class, but no method here reads it. List methods
 * map each emission into Either.right, so this layer never makes a Left and failures stay as
 * Flowable errors. The other methods return the remote source's own types unchanged.
 */
package com.melvimex.community.repository

import arrow.core.Either
import com.melvimex.base.http.Errors
import com.melvimex.base.http.entity.BaseList
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.community.entity.CommentPostBean
import com.melvimex.community.entity.DynamicComment
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.entity.DynamicPublishBean
import com.melvimex.community.entity.NoticeEntity
import com.melvimex.community.entity.ReplyUpload
import io.reactivex.Flowable

class CommunityDynamicRepository(remoteDataSource: DynamicRemoteDataSource,
                                 localDataSource: DynamicLocalDataSource)
    : BaseRepositoryBoth<DynamicRemoteDataSource, DynamicLocalDataSource>(remoteDataSource, localDataSource) {

    fun fetchDynamicDataList(page: Int): Flowable<Either<Errors, List<DynamicEntity>>> {
        return remoteDataSource.fetchRemoteDynamicDataList(page).map { Either.right(it) }
    }

    /**
     * Both per-user variants pass page, aid and owner straight through. They differ only in which
     * remote call they make, and both yield a BaseList rather than a bare List.
     */
    fun fetchDynamicDataListByUser(page: Int, aid: Long, owner: Boolean): Flowable<Either<Errors, BaseList<DynamicEntity>>> {
        return remoteDataSource.fetchRemoteDynamicDataListByUser(page, aid, owner).map { Either.right(it) }
    }

    fun fetchDynamicDataListByUserPage(page: Int, aid: Long, owner: Boolean): Flowable<Either<Errors, BaseList<DynamicEntity>>> {
        return remoteDataSource.fetchRemoteDynamicDataListByUserPage(page, aid, owner).map { Either.right(it) }
    }

    fun publishDynamic(publishBean: DynamicPublishBean) = remoteDataSource.publishDynamic(publishBean)

    fun fetchDynamicInfo(id: Long)
            = remoteDataSource.fetchRemoteDynamicInfo(id)

    /**
     * Replies for one dynamic, by id and page, come from the remote source's
     * fetchLocalDynamicReplies and are wrapped as Right.
     */
    fun fetchDynamicReplay(id: Long, page: Int): Flowable<Either<Errors, List<DynamicComment>>> = remoteDataSource.fetchLocalDynamicReplies(id, page).map { Either.right(it) }

    /**
     * Unlike the fetch methods, the comment upload is returned without an Either wrapper.
     */
    fun addPost(postBean: CommentPostBean): Flowable<ReplyUpload> {
        return remoteDataSource.postComment(postBean)
    }

    fun report(pid: String, uid: String, tpe: Int, cmt: String) = remoteDataSource.report(pid, uid, tpe, cmt)
    fun fetchUserInfo(id: Long) = remoteDataSource.fetchUserInfo(id)

    fun favoriteDynamic(id: Long) = remoteDataSource.favoriteDynamic(id)

    fun fetchSystemNotice(tpe: Int, page: Int): Flowable<Either<Errors, List<NoticeEntity>>> =
            remoteDataSource.fetchDynamicNotices(tpe, page).map { Either.right(it) }

    // 删除动态
    fun delDynamic(id: Long) = remoteDataSource.delDynamic(id)
}
