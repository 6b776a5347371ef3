/*
 * Forwards each call one-to-one to MallShopRemoteDataSource and returns its Flowable unchanged, so
 * threading and response handling come entirely from that source. The MallShopLocalDataSource is
 * only handed to BaseRepositoryBoth; no method here reads it.
 */
package com.melvimex.mall.repository

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.mall.entity.AllChartDate
import com.melvimex.mall.entity.GoodTypeBean
import com.melvimex.mall.entity.GoodsItem
import com.melvimex.mall.entity.HelpInfoBean
import com.melvimex.mall.entity.NoteBean

import io.reactivex.Flowable

class MallShopRepository constructor(remoteDataSource: MallShopRemoteDataSource, localDataSource: MallShopLocalDataSource) :
    BaseRepositoryBoth<MallShopRemoteDataSource, MallShopLocalDataSource>(remoteDataSource, localDataSource){




    fun fetchClassType():Flowable<Either<Errors, GoodTypeBean>>{
        return remoteDataSource.getClassType()
    }

    /**
     * Keeps the same state default of 0 as getClassList, so callers that omit it send the same
     * request through either layer.
     */
    fun fetchClassList(pid:String,page:Int,state: Int =0):Flowable<Either<Errors, ArrayList<GoodsItem>>>{
        return remoteDataSource.getClassList(pid,page,state)
    }

    fun fetchNotice():Flowable<Either<Errors, ArrayList<NoteBean>>>{
        return remoteDataSource.getNotice()
    }

    fun help():Flowable<Either<Errors, HelpInfoBean>>{
        return remoteDataSource.help()
    }

    fun wzjy():Flowable<Either<Errors, HelpInfoBean>>{
        return remoteDataSource.wzjy()
    }

    fun addMarket(pid: String,
                  cnt: String,
                  psfs: String,
                  ztid: String,
                  ztsj: String,
                  thhm: String):Flowable<Either<Errors, Any>>{
        // Arguments pass through in declared order; since all six are Strings, swapping any two
        // would still compile but send the values to the wrong parameters.
        return  remoteDataSource.addMarket(pid,
            cnt,
            psfs,
            ztid,
            ztsj,
            thhm)
    }

    fun chartList(pge: Int): Flowable<Either<Errors, AllChartDate>>  {
        return remoteDataSource.chartList(pge)
    }
}
