/*
 * Exposes mall home data and order evaluation calls as reactive streams by handing each request to
 * the remote source kept by the base repository. The single-item methods return that source's
 * Flowable unchanged, while the list overload of uploadFileAndEvaluate merges one upload per item
 * into a single collected result.
 */
package com.melvimex.mall.repository

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.mall.entity.BillDetailBean
import com.melvimex.mall.entity.MallHome
import com.melvimex.mall.entity.OrderGoodsBean
import com.melvimex.mall.entity.PanicBuyingBean

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.AsyncProcessor

class MallHomeRepository constructor(
    remoteDataSource: HomeRemoteDataSource,
    localDataSource: HomeLocalDataSource,
    val mAutoDisposeObserver: AsyncProcessor<Unit> = AsyncProcessor.create()
) :
    BaseRepositoryBoth<HomeRemoteDataSource, HomeLocalDataSource>(remoteDataSource, localDataSource){


    fun fetchHomeGoodList(tpe: Int, page: Int): Flowable<Either<Errors, PanicBuyingBean>> {
        return remoteDataSource.fetchGoodHomeList(tpe, page)
    }

    fun fetchBannerAndeTopGoods(): Flowable<Either<Errors, MallHome>> {
        return remoteDataSource.bannerAndeTopGoods()
    }

    fun publishEvaluate(sid: Int, oid: Int, img: String, fen: Int, cmt: String): Flowable<Either<Errors, Any>> {
        return remoteDataSource.publishEvaluate(sid, oid, img, fen, cmt)
    }

    fun orderDetail(id: String): Flowable<Either<Errors, BillDetailBean>> {
        return remoteDataSource.orderDetail(id)
    }

    fun uploadFileAndEvaluate(orderGoods: OrderGoodsBean.OrderGoodsItem): Flowable<Either<Errors, Any>> {
        return remoteDataSource.uploadFileAndEvaluate(orderGoods)
    }

    /**
     * flatMap runs the per-item uploads concurrently, so the list order follows completion order,
     * not input order; toList emits once after all uploads finish, an empty input gives an empty
     * list, and any failing item ends the stream with that error.
     */
    fun uploadFileAndEvaluate(orders: List<OrderGoodsBean.OrderGoodsItem>):Observable<MutableList<Any>> {
        return Observable.fromIterable(orders).
            flatMap {
                remoteDataSource.uploadFileAndEvaluates(it)
            }.toList().toObservable()
    }


}
