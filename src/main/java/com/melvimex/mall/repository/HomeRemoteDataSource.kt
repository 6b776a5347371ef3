/*
 * Wraps the mall goods list, home index, order detail and review endpoints of MallServiceManager
 * as RxJava streams that run on RxSchedulers.io. The simple calls pass each reply through a shared
 * response transformer and wrap the value in Either.right; nothing here produces a left value. The
 * two upload methods first upload every local image path of an order item through commService.
 * They then collect the returned URLs into one JSON array string with Gson and post the review
 * with it. These two share that pipeline and differ only in the returned type.
 */
package com.melvimex.mall.repository

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.http.entity.UploadFile
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.GloabalFileUpload
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.mall.entity.BillDetailBean
import com.melvimex.mall.entity.MallHome
import com.melvimex.mall.entity.OrderGoodsBean
import com.melvimex.mall.entity.PanicBuyingBean
import com.melvimex.mall.service.MallServiceManager
import com.google.gson.Gson

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Function

import java.io.File

import timber.log.Timber

/**
 * Gson is used only to serialize the list of uploaded image URLs.
 */
class HomeRemoteDataSource(private val gson: Gson, private val serviceManager: MallServiceManager) :
    IRemoteDataSource {
    fun fetchGoodHomeList(tpe: Int, page: Int): Flowable<Either<Errors, PanicBuyingBean>> =
        serviceManager.mallService.qg_list(tpe, page)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { Either.right(it) }

    fun bannerAndeTopGoods(): Flowable<Either<Errors, MallHome>> = serviceManager.mallService.homeIndex("")
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponse())
        .map { Either.right(it) }

    /**
     * img is sent as given, with no upload step.
     */
    fun publishEvaluate(sid: Int, oid: Int, img: String, fen: Int, cmt: String): Flowable<Either<Errors, Any>> =
        serviceManager.mallService.publishEvaluate(sid, oid, img, fen, cmt)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }

    fun orderDetail(id: String): Flowable<Either<Errors, BillDetailBean>> = serviceManager.mallService.orderDetail(id)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponse())
        .map { Either.right(it) }

    /**
     * Paths p1 and p2 give two uploads, and their URLs u1 and u2 become ["u1","u2"]. flatMap
     * merges replies, so the URL order follows completion, not imgList order. A null or empty
     * imgList yields "[]", and the review is still posted. Any upload error ends the chain before
     * the review is sent.
     */
    fun uploadFileAndEvaluate(orderGoods: OrderGoodsBean.OrderGoodsItem): Flowable<Either<Errors, Any>> = Flowable
        .fromIterable(orderGoods.imgList ?: emptyList())
        .flatMap {
            Timber.d("onNextState upload  ==> $it")
            serviceManager.commService.upload(
                GloabalFileUpload.requestBody(UploadFile(File(it)))
            )
        }.subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponse())
        .toList()
        .map(Function<List<BaseResult>, String> {
            // Only the url field of each upload result is kept.
            gson.toJson(it.map { img -> img.url })
        })
        .flatMapPublisher {
            Timber.d("onNextState upload images  ==> $it")
            // A null evaluate is sent as an empty string.
            serviceManager.mallService.publishEvaluates(
                orderGoods.good_id.toInt(),
                orderGoods.oid,
                it,
                orderGoods.fen,
                orderGoods.evaluate ?: ""
            )
        }.subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerEmptyResponse())
        .map { Either.right(it) }

    /**
     * Same pipeline as uploadFileAndEvaluate, but errors reach onError instead of an Either
     * wrapper.
     */
    fun uploadFileAndEvaluates(orderGoods: OrderGoodsBean.OrderGoodsItem): Observable<Any> = Flowable
        .fromIterable(orderGoods.imgList ?: emptyList())
        .flatMap {
            Timber.d("onNextState upload  ==> $it")
            serviceManager.commService.upload(
                GloabalFileUpload.requestBody(UploadFile(File(it)))
            )
        }.subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponse())
        .toList()
        .map(Function<List<BaseResult>, String> {
            gson.toJson(it.map { img -> img.url })
        })
        .flatMapPublisher {
            Timber.d("onNextState upload images  ==> $it")
            serviceManager.mallService.publishEvaluates(
                orderGoods.good_id.toInt(),
                orderGoods.oid,
                it,
                orderGoods.fen,
                orderGoods.evaluate ?: ""
            )
        }.subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerEmptyResponse())
        .toObservable().cast(Any::class.java)
}
