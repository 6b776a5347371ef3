/*
 * Wraps each mall service endpoint in a Flowable that subscribes on RxSchedulers.io, passes the
 * response through a shared response handler and wraps the result in Either.right. Every method
 * follows that same chain; only addMarket uses GlobalHandlerEmptyResponse and exposes its result
 * as Any. MallShopRepository calls these methods directly and returns their streams unchanged.
 */
package com.melvimex.mall.repository

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.mall.entity.AllChartDate
import com.melvimex.mall.entity.GoodTypeBean
import com.melvimex.mall.entity.GoodsItem
import com.melvimex.mall.entity.HelpInfoBean
import com.melvimex.mall.entity.NoteBean
import com.melvimex.mall.service.MallServiceManager

import io.reactivex.Flowable

class MallShopRemoteDataSource constructor(private val serviceManager: MallServiceManager) :
    IRemoteDataSource {
     fun getClassType(): Flowable<Either<Errors, GoodTypeBean>> {
        // subscribeOn runs the subscription to the service call on RxSchedulers.io; the compose
        // step runs before the map, so only items it lets through become Either.right values.
        return serviceManager.mallService.good_class().subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map {
                Either.right(it)
            }
    }

    fun chartList(pge: Int): Flowable<Either<Errors, AllChartDate>> {
        return serviceManager.mallService.gwc_list(pge).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map {
                Either.right(it)
            }
    }

    fun help():Flowable<Either<Errors, HelpInfoBean>>{
        return serviceManager.mallService.help().subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map {
                Either.right(it)
            }
    }

    /**
     * state defaults to 0 and is passed to good_list unchanged along with pid and page.
     */
    fun getClassList(pid: String, page: Int, state: Int = 0): Flowable<Either<Errors, ArrayList<GoodsItem>>> {
        return serviceManager.mallService.good_list(pid, page, state).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map {
                Either.right(it)
            }
    }

    fun getNotice(): Flowable<Either<Errors, ArrayList<NoteBean>>>  {
        return serviceManager.mallService.notice().subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map {
                Either.right(it)
            }
    }


    fun addMarket(pid: String,
                  cnt: String,
                  psfs: String,
                  ztid: String,
                  ztsj: String,
                  thhm: String): Flowable<Either<Errors, Any>>  {
        // Uses GlobalHandlerEmptyResponse rather than GlobalHandlerResponse, so callers get
        // Either<Errors, Any> instead of a typed bean.
        return serviceManager.mallService.addMarket(pid, cnt, psfs, ztid, ztsj, thhm).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map {
                Either.right(it)
            }
    }


    fun wzjy(): Flowable<Either<Errors, HelpInfoBean>>  {
        return serviceManager.mallService.wzjy().subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map {
                Either.right(it)
            }
    }

}
