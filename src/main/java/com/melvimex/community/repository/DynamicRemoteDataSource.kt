/*
 * Wraps CommunityServiceManager endpoints as RxJava Flowables. Each method calls one service
 * endpoint, subscribes on RxSchedulers.io and composes a GlobalHandler transformer, which yields
 * the typed payload named in the return type. Apart from the current user id read from
 * UserManager, the methods keep no state, so they can be called in any order. Only publishDynamic
 * chains requests, uploading every image before it publishes.
 */
package com.melvimex.community.repository

import arrow.core.Either
import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.http.GlobalHandlerResponseBaseList
import com.melvimex.base.http.GlobalHandlerResponseList
import com.melvimex.base.http.entity.BaseList
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.http.entity.UploadFile
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.GloabalFileUpload
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.community.entity.CommentPostBean
import com.melvimex.community.entity.DynamicComment
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.entity.DynamicInfo
import com.melvimex.community.entity.DynamicPublishBean
import com.melvimex.community.entity.NoticeEntity
import com.melvimex.community.entity.ReplyUpload
import com.melvimex.community.service.CommunityServiceManager
import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.Observable
import timber.log.Timber
import java.io.File

/**
 * Gson is used only in publishDynamic, to encode the uploaded image URLs.
 */
class DynamicRemoteDataSource constructor(
    private val serviceManager: CommunityServiceManager,
    private val gson: Gson
) :
    IRemoteDataSource {


    /**
     * Requests one page of dynamics for the signed-in user, whose id is read from
     * UserManager.INSTANCE each time this is called; the list transformer returns a plain List.
     */
    fun fetchRemoteDynamicDataList(page: Int): Flowable<List<DynamicEntity>> {
        return serviceManager.dynamicService.getDynamicList(UserManager.INSTANCE.id, page = page)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseList())
    }


    /**
     * Sends aid as the first id and always 0 as the second; owner becomes the integer flag 1 or 0,
     * and the result keeps the BaseList wrapper.
     */
    fun fetchRemoteDynamicDataListByUser(
        page: Int,
        aid: Long,
        owner: Boolean
    ): Flowable<BaseList<DynamicEntity>> {
        return serviceManager.dynamicService.getDynamicList(
            aid,
            0, page = page, owner = if (owner) 1 else 0
        )
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseBaseList())
    }

    fun fetchRemoteDynamicDataListByUserPage(
        page: Int,
        aid: Long,
        owner: Boolean
    ): Flowable<BaseList<DynamicEntity>> {
        // Here aid changes argument slot with owner: owner=true sends (aid, 0, owner=1), while
        // owner=false with aid=42 sends (0, 42, owner=0).
        return serviceManager.dynamicService
            .getDynamicList(
                if (owner) aid else 0,
                if (owner) 0 else aid, page = page, owner = if (owner) 1 else 0
            )
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseBaseList())
    }

    fun fetchRemoteDynamicInfo(id: Long): Flowable<DynamicInfo> {
        return serviceManager.dynamicService.getDynamicInfo(id)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
    }

    fun fetchLocalDynamicReplies(id: Long, page: Int): Flowable<List<DynamicComment>> {
        return serviceManager.dynamicService.getDynamicComments(id, page)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
    }

    fun postComment(postBean: CommentPostBean): Flowable<ReplyUpload> {
        // Sends the bean's id, cid, content and userId as separate arguments, in that order.
        return serviceManager.dynamicService.postComment(
            postBean.id,
            postBean.cid,
            postBean.content,
            postBean.userId
        )
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())

    }

    /**
     * With an empty image list, toList emits an empty list, so the dynamic is still published,
     * with the JSON string [] as its images.
     */
    fun publishDynamic(publishBean: DynamicPublishBean): Flowable<Either<Errors, BaseResult>> {
        // Uploads every image, collects the returned URLs, then publishes the dynamic with them.
        // concatMapEager runs the uploads concurrently but emits results in the order of
        // publishBean.images.
        return Flowable.fromIterable(publishBean.images)
            .concatMapEager {
                Timber.d("onNextState upload  ==> $it")
                serviceManager.commService.upload(
                    GloabalFileUpload.requestBody(
                        UploadFile(
                            File(it)
                        )
                    )
                )
            }
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .toList()
            .map { result ->
                val list = arrayListOf<String?>()
                // Null URLs are kept as entries, so each position still lines up with its image.
                result.forEach {
                    list.add(it.url)
                }
                // Two uploads returning u1 and u2 become the single string ["u1","u2"].
                gson.toJson(list)
            }
            .flatMapPublisher {
                Timber.d("onNextState upload images  ==> $it")
                // A null title or content is sent as an empty string.
                serviceManager.dynamicService.publishDynamic(
                    publishBean.tpe,
                    publishBean.title ?: "",
                    publishBean.content ?: "",
                    it
                )
            }
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map {
                // Only success is wrapped, in Either.right; this method never builds Either.left
                // itself.
                Either.right(it)
            }
    }

    fun fetchUserInfo(id: Long): Flowable<UserInfo> {
        return serviceManager.dynamicService.fetchUserInfo(id)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
    }

    fun favoriteDynamic(id: Long): Flowable<Any> {
        // The empty-response transformer exposes success only as Any, not as a typed entity.
        return serviceManager.dynamicService.favoriteDynamic(id)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
    }

    fun fetchDynamicNotices(tpe: Int, page: Int): Flowable<List<NoticeEntity>> {
        return serviceManager.dynamicService.fetchSystemNotice(tpe, page)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
    }

    fun report(pid: String, uid: String, tpe: Int, cmt: String): Flowable<Either<Errors, Any>> {
        // Forwards pid, uid, tpe and cmt unchanged, and wraps the untyped success in Either.right
        // so the result has the same Either shape as publishDynamic.
        return serviceManager.dynamicService.report(pid, uid, tpe, cmt)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }

    }

    fun delDynamic(id: Long): Observable<Any> {
        return serviceManager.dynamicService.delDynamicInfo(id)
            .subscribeOn(RxSchedulers.io)
            .compose<Any>(GlobalHandlerEmptyResponse())
            .toObservable()
    }
}
