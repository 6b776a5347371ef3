/*
 * Fetches rush-to-buy goods pages and banners from the mall service, each as a Flowable subscribed
 * on RxSchedulers.io, passed through GlobalHandlerResponse and wrapped in Either.right.
 */
package com.melvimex.mall.repository

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.mall.entity.BannerBean
import com.melvimex.mall.entity.PanicBuyingBean
import com.melvimex.mall.service.MallServiceManager

import io.reactivex.Flowable

class RushToBuyRemoteDataSource constructor(private val serviceManager: MallServiceManager) : IRemoteDataSource {

    /**
     * tpe and page go straight to qg_list; the result is a PanicBuyingBean, the same type
     * MallHomeRepository.fetchHomeGoodList returns from its own source.
     */
    fun  fetchGoodList(tpe:Int, page: Int): Flowable<Either<Errors, PanicBuyingBean>> {
        return serviceManager.mallService.qg_list(tpe, page).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map {
                Either.right(it)
            }
    }

    fun getBannerList(): Flowable<Either<Errors, ArrayList<BannerBean>>> {
        return serviceManager.mallService.qg_banner().subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map {
                Either.right(it)
            }
    }
}
