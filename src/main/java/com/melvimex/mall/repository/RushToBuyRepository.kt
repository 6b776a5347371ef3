/*
 * Gives callers the rush-to-buy goods pages and banner list by handing each call straight to the
 * remote data source; neither method touches the local source held by the base class.
 */
package com.melvimex.mall.repository

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.mall.entity.BannerBean
import com.melvimex.mall.entity.PanicBuyingBean

import io.reactivex.Flowable

import java.util.ArrayList

class RushToBuyRepository(remoteDataSource: RushToBuyRemoteDataSource, localDataSource: RushToBuyLocalDataSource) : BaseRepositoryBoth<RushToBuyRemoteDataSource, RushToBuyLocalDataSource>(remoteDataSource, localDataSource) {
    /**
     * No paging state is kept here; callers supply each page number.
     */
    fun fetchGoodList(tpe: Int, page: Int): Flowable<Either<Errors, PanicBuyingBean>> {
        return remoteDataSource.fetchGoodList(tpe, page)
    }

    fun fetchBannerList(): Flowable<Either<Errors, ArrayList<BannerBean>>> {
        return remoteDataSource.getBannerList()
    }
}
