/*
 * Gathers the shop model's network calls for coupons, goods detail, addresses, orders, payments,
 * houses and devices behind one repository. Every method forwards its arguments unchanged to the
 * remote data source and returns that stream untouched; none reads the local source or keeps state
 * between calls. Most results come as Flowable of Either, so errors arrive as Left values, while a
 * few return plain Observable or Flowable types.
 */
package com.melvimex.mall.repository

import arrow.core.Either

import com.melvimex.base.entity.MakeOrderBean
import com.melvimex.base.entity.OnlineService
import com.melvimex.base.http.Errors
import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.comm.entity.GoodDetailBean
import com.melvimex.comm.entity.PaymentModel
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.mall.entity.AddressListBean
import com.melvimex.mall.entity.AllChartDate
import com.melvimex.mall.entity.CouponBean
import com.melvimex.mall.entity.HouseBean
import com.melvimex.mall.entity.HouseStructure
import com.melvimex.mall.entity.MallParamBean
import com.melvimex.mall.entity.OrderResult
import com.melvimex.mall.entity.UnitDevice
import com.melvimex.mall.entity.VillageBean
import com.melvimex.mall.entity.ZtItemBean

import io.reactivex.Flowable
import io.reactivex.Observable

import java.util.ArrayList

/**
 * Both sources go to BaseRepositoryBoth, which supplies the remoteDataSource property used by
 * every method below.
 */
class ShopModelRepository(
  remoteDataSource: ShopModelRemoteDataSource,
  localDataSource: ShopModelLocalDataSource) :
  BaseRepositoryBoth<ShopModelRemoteDataSource, ShopModelLocalDataSource>(
    remoteDataSource, localDataSource) {

  /**
   * Unlike most methods here this returns the raw BaseEntity wrapper rather than Either, so
   * callers inspect the result themselves; the remote call is named fetchPwdState.
   */
  fun getPwdState(): Observable<BaseEntity<BaseResult>> {
    return remoteDataSource.fetchPwdState()
  }

  /**
   * Page is a plain Int; callers track which page they are on since nothing here remembers it.
   */
  fun fetchCouponList(ste: String, fee: String, page: Int): Flowable<Either<Errors, CouponBean>> {
    return remoteDataSource.getCouponList(ste, fee, page)
  }

  fun fetchGoodDetailInfo(id: String): Flowable<Either<Errors, ArrayList<GoodDetailBean>>> {
    return remoteDataSource.getGoodDetailInfo(id)
  }

  fun addAddress(nme: String, phe: String, adr: String, sex: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.addAddress(nme, phe, adr, sex)
  }


  fun delAddress(id: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.delAddress(id)
  }


  /**
   * All six values are Strings and go through in the same order, so callers must match the remote
   * signature's positions exactly.
   */
  fun addMarket(pid: String, cnt: String, psfs: String, ztid: String, ztsj: String, thhm: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.addMarket(pid, cnt, psfs, ztid, ztsj, thhm)
  }


  /**
   * Takes the same fields as addAddress plus the id of the entry being changed.
   */
  fun uodateAddress(id: String, nme: String, phe: String, adr: String, sex: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.uodateAddress(id, nme, phe, adr, sex)
  }


  fun addressList(pge: Int): Flowable<Either<Errors, ArrayList<AddressListBean>>> {
    return remoteDataSource.addressList(pge)
  }


  fun chartList(pge: Int): Flowable<Either<Errors, AllChartDate>> {
    return remoteDataSource.chartList(pge)
  }

  fun changeNumber(id: String, cnt: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.changeNumber(id, cnt)
  }

  fun changeZtid(id: String, ztid: String, ztsj: String, thhm: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.changeZtid(id, ztid, ztsj, thhm)
  }


  fun delId(id: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.delId(id)
  }


  fun ztdList(id: String): Flowable<Either<Errors, ArrayList<ZtItemBean>>> {
    return remoteDataSource.ztdList(id)
  }

  /**
   * Forwards to the remote order method; the OrderResult comes back inside Either.
   */
  fun makeOrder(cmt: String, fee: String, yhq: String, ids: String): Flowable<Either<Errors, OrderResult>> {
    return remoteDataSource.order(cmt, fee, yhq, ids)
  }

  /**
   * Forwards all five values, including apple_receipt, to the remote payMoney in the same order.
   */
  fun payMoney(tpe: Int, fee: Double, chn: Int, pmt: String, apple_receipt: String): Flowable<Either<Errors, PaymentModel>> {
    return remoteDataSource.payMoney(tpe, fee, chn, pmt, apple_receipt)
  }


  /**
   * Passes pwd through as given to the remote payBalance; success carries no typed value.
   */
  fun balancePay(tpe: Int, fee: Double, pwd: String, pmt: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.payBalance(tpe, fee, pwd, pmt)
  }


  fun param(): Flowable<Either<Errors, MallParamBean>> {
    return remoteDataSource.param()
  }


  fun fetchHouses(): Flowable<Either<Errors, List<HouseBean>>> {
    return remoteDataSource.fetchHouses()
  }


  /**
   * House ids are Long here and in switchHouse, but String in addHouse and changeHouse, so callers
   * convert accordingly.
   */
  fun deleteHouse(id: Long): Flowable<Either<Errors, Any>> {
    return remoteDataSource.deleteHouse(id)
  }


  fun switchHouse(id: Long): Flowable<Either<Errors, Any>> {
    return remoteDataSource.switchHouse(id)
  }


  /**
   * xqt is the only nullable argument and is handed on as null when absent.
   */
  fun addHouse(id: String, adr: String, xqt: String?, dor: String, stc: String, dev: String, nme: String, phe: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.addHouse(id, adr, xqt, dor, stc, dev, nme, phe)
  }


  fun changeHouse(id: String, adr: String, xqt: String?, dor: String, stc: String, dev: String, nme: String, phe: String): Flowable<Either<Errors, Any>> {
    return remoteDataSource.changeHouse(id, adr, xqt, dor, stc, dev, nme, phe)
  }

  fun xqs_list(): Flowable<Either<Errors, List<VillageBean>>> {
    return remoteDataSource.xqs_list()
  }


  /**
   * Returns OnlineService directly, without the Either wrapper the other Flowable methods use.
   */
  fun fetchOnlineService(): Flowable<OnlineService> {
    return remoteDataSource.fetchOnlineService()
  }

  /**
   * Address and port are supplied per call, so the host queried is chosen by the caller rather
   * than fixed here.
   */
  fun fetchHouseStructure(address: String, port: Int, tenantCode: String, parentStructureID: Int): Observable<List<HouseStructure>> {
    return remoteDataSource.fetchHouseStructure(address, port, tenantCode, parentStructureID)
  }

  fun fetchDevices(address: String, port: Int, tenantCode: String, directory: String): Observable<List<UnitDevice>> {
    return remoteDataSource.fetchDevices(address, port, tenantCode, directory)
  }

  fun fetchSDKToken(): Observable<String> {
    return remoteDataSource.fetchSDKToken()
  }

  /**
   * Hands the whole MakeOrderBean on and yields a BaseResult without Either.
   */
  fun makeGroupOrder(makeOrderBean: MakeOrderBean): Observable<BaseResult> {
    return remoteDataSource.makeGroupOrder(makeOrderBean)
  }

  /**
   * Delegates to setupComingPush, passing houseId and state in that order.
   */
  fun setupIncoming(houseId: Int, state: Int): Observable<Any> {
    return remoteDataSource.setupComingPush(houseId, state)
  }
}
