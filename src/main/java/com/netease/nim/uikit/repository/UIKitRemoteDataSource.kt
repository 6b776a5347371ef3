/*
 * Wraps the group-buy network calls of UIKitServiceManager as RxJava streams that subscribe on the
 * io scheduler and pass through the shared response handlers, which unwrap each server result.
 * Most methods are one service call plus those two steps. publishGroup chains several calls: it
 * uploads the optional cover, then each local detail image, then creates the group with the
 * uploaded URLs, and finally copies the new id back. It changes the GroupSale it is given rather
 * than building a new one, so the caller's object holds cover, imgs and id once the stream
 * completes.
 */
package com.netease.nim.uikit.repository

import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.http.entity.UploadFile
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.getServerDateTime
import com.melvimex.base.utils.toJson
import com.melvimex.comm.entity.GloabalFileUpload
import com.melvimex.comm.repository.IRemoteDataSource
import com.netease.nim.uikit.business.group.GroupSale
import com.netease.nim.uikit.business.group.GroupTag
import com.netease.nim.uikit.business.group.JoinMember
import com.netease.nim.uikit.business.group.ProtocolEntity
import com.netease.nim.uikit.ext.JsonList2ServerList
import com.netease.nim.uikit.service.UIKitServiceManager
import io.reactivex.Flowable
import io.reactivex.Observable
import timber.log.Timber
import java.io.File

/**
 * Implements IRemoteDataSource so that UIKitRepository can hold it as its remote source. File
 * uploads go through serviceManager.commService and group endpoints through
 * serviceManager.groupService.
 */
class UIKitRemoteDataSource(private val serviceManager: UIKitServiceManager) : IRemoteDataSource {

    fun publishGroup(groupSale: GroupSale, tag: String): Observable<GroupSale> {

        // Without a cover path, a single placeholder item starts the chain so that the image
        // uploads below still start. With a path, the cover upload has to produce its URL before
        // any detail image is uploaded.
        return (if (groupSale.localCoverPath.isNullOrEmpty()) {
            Flowable.just(1)
        } else {
            serviceManager.commService.upload(
                GloabalFileUpload.requestBody(UploadFile(File(groupSale.localCoverPath)))
            ).subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponse()).map {
                // Stores the uploaded URL on groupSale before createGroup reads groupSale.cover
                // further down.
                groupSale.cover = it.url
            }
        })
            .flatMapIterable { groupSale.localGroupInfoImgPath }
            .flatMap {
                Timber.d("onNextState upload  ==> $it")
                serviceManager.commService.upload(
                    GloabalFileUpload.requestBody(UploadFile(File(it)))
                )
            }
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .toList()
            .map { j ->
                j.map { i -> i.url }.apply { groupSale.imgs.addAll(this) }.toJson()
            }
            .flatMapObservable {
                // Runs only after toList has gathered every upload, because it sends
                // groupSale.cover and imgs. Start and end times go through getServerDateTime, and
                // the image and team lists go through JsonList2ServerList.
                serviceManager.groupService.createGroup(
                    groupSale.goodId,
                    groupSale.cover, groupSale.title, groupSale.total.toInt(), groupSale.marketPrice,
                    groupSale.groupPrice,
                    groupSale.limit,
                    groupSale.intro,groupSale.imgs.JsonList2ServerList(),
                    groupSale.teams.JsonList2ServerList(), groupSale.startTime.getServerDateTime(),
                    groupSale.endTime.getServerDateTime(),
                    tag, groupSale.tip
                )
            }
            .compose(
                GlobalHandlerResponseObservable()
            )
            .map {
                // Copies the server-assigned id onto the same groupSale and emits that object.
                groupSale.apply {
                    this.id = it.id
                }
            }
            .subscribeOn(RxSchedulers.io)
    }

    fun getHotSales(teamId: Long): Observable<List<GroupSale>> {

        return serviceManager.groupService.getGroups(teamId)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    /**
     * Although it looks up a single group id, the result is a list, as getGroupInfo returns it.
     */
    fun getSaleById(teamId: Long, groupId: Long): Observable<List<GroupSale>> {

        return serviceManager.groupService.getGroupInfo(teamId, groupId)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    fun getPastSales(teamId: Long, groupId: Long): Observable<List<GroupSale>> {

        return serviceManager.groupService.getPastGroups(teamId, 0)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    fun getRecentSale(teamId: Long): Observable<List<GroupSale>> {

        return serviceManager.groupService.getRecentGroup(teamId)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }


    fun getRecentUsers(teamId: Long, groupId: Long): Observable<List<JoinMember>> {
        // groupService.recentUsers takes groupId before teamId, the reverse of this method's
        // parameter order.
        return serviceManager.groupService.recentUsers(groupId, teamId)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())

    }

    fun getGroupTags(): Observable<List<GroupTag>> {
        return serviceManager.groupService.getGroupTags()
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    fun wantGroup(groupId: Long): Observable<BaseResult> {
        return serviceManager.groupService.want(groupId)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

/**
 * 退团
 */
fun cancelWantGroup(groupId: Long): Observable<BaseResult> {
return serviceManager.groupService.cancelWant(groupId)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())
}

/**
 * Uses GlobalHandlerEmptyResponse instead of the observable handler, so the caller gets a
 * Flowable<Any> rather than a parsed entity.
 */
fun delGroup(groupId: Long): Flowable<Any> {
    return serviceManager.groupService.cancelGroup(groupId)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerEmptyResponse())
}


fun getGroupProtocol(): Observable<ProtocolEntity> {
    return serviceManager.groupService.getGroupProtocol().subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())
}
}
