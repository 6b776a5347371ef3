/*
 * Fetches community notice data from the community service. Each request is subscribed on the io
 * scheduler and composed with GlobalHandlerResponse before the Flowable reaches callers.
 */
package com.melvimex.community.repository

import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.UnreadNum
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.community.entity.NoticeEntity
import com.melvimex.community.service.CommunityServiceManager

import io.reactivex.Flowable

class CommunityRemoteDataSource(private val serviceManager: CommunityServiceManager) :
    IRemoteDataSource {

    fun fetchSystemNotice(): Flowable<UnreadNum> = serviceManager.communityService
        .fetchSystemNotice()
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponse())

    /**
     * Loads notices of the given type one page at a time.
     */
    fun fetchDynamicNotice(type: Int, page: Int): Flowable<List<NoticeEntity>> =
        serviceManager.communityService
            .fetchDynamicNotices(type, page)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())

}
