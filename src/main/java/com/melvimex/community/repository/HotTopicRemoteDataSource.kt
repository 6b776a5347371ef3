/*
 * Exposes the hot-topic service's topic list and its notice endpoints (create, edit, delete, list)
 * as RxJava Flowables, each subscribed on RxSchedulers.io. Notice writes go through the
 * empty-response transformer and return Any, while reads return typed lists.
 */
package com.melvimex.community.repository

import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.Notice
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.community.entity.HotTopic
import com.melvimex.community.service.CommunityServiceManager
import io.reactivex.Flowable

class HotTopicRemoteDataSource constructor(private val serviceManager: CommunityServiceManager) :
    IRemoteDataSource {


    /**
     * 话题列表数据
     */
    fun requestHotTopic(
        page: Int = 1,
        pageSize: Int = 10
    ): Flowable<List<HotTopic>> {
        return serviceManager.hotTopicService
            .getHotTeams()
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
    }

    fun publishNotice(notice: Notice): Flowable<Any> {
        // Sends the notice's tid, dts, dte, nme and cmt in that order; the notice id is not passed
        // when creating.
        return serviceManager.hotTopicService.publishNotice(
            notice.tid,
            notice.dts,
            notice.dte,
            notice.nme,
            notice.cmt
        )
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
    }

    fun editNotice(notice: Notice): Flowable<Any> {
        // Passes the same fields as publishNotice, with the existing notice id first, so the id
        // must be set before editing.
        return serviceManager.hotTopicService.edithNotice(
            notice.id,
            notice.tid,
            notice.dts,
            notice.dte,
            notice.nme,
            notice.cmt
        )
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
    }


    fun delNotice(id: String): Flowable<Any> {
        return serviceManager.hotTopicService.delNotice(id)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
    }

    fun noticeList(tid: String): Flowable<List<Notice>> {
        // Lists the notices that belong to topic tid.
        return serviceManager.hotTopicService.noticeList(
            tid
        )
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
    }
}
