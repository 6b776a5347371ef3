/*
 * Exposes remote mall endpoints from MallServiceManager as reactive streams. Each method takes the
 * service's stream, moves subscription onto RxSchedulers.io, and usually composes one of the
 * shared response transformers. Most methods then wrap each emitted value in Either.right, so
 * their callers get Either values, although this class never builds a left. A few methods return
 * Observables instead, converted with toObservable or cast, and two build full URLs from the host,
 * port and query values the caller passes in. The class holds no state except the injected
 * serviceManager.
 */
package com.melvimex.mall.repository

import arrow.core.Either
import com.melvimex.base.entity.MakeOrderBean
import com.melvimex.base.entity.OnlineService
import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalErrorProcessor
import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.GoodDetailBean
import com.melvimex.comm.entity.PaymentModel
import com.melvimex.comm.repository.IRemoteDataSource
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
import com.melvimex.mall.service.MallServiceManager
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * Every call goes through serviceManager, which makes this class easy to test with a substitute
 * manager.
 */
class ShopModelRemoteDataSource(private val serviceManager: MallServiceManager) : IRemoteDataSource {

    /**
     * Uses commService rather than mallService and returns the unwrapped value rather than an
     * Either.
     */
    fun fetchOnlineService(): Flowable<OnlineService> {
        return serviceManager.commService.fetchServiceId().subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
    }

    /**
     * This is the common pattern. subscribeOn comes before compose so the request runs on the io
     * scheduler. The map wraps only emitted values, so a failure that the transformer passes on
     * arrives through onError, never as a left.
     */
    fun getCouponList(ste: String, fee: String, page: Int): Flowable<Either<Errors, CouponBean>> {
        return serviceManager.mallService.coupon_list(ste, fee, page).subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    fun getGoodDetailInfo(id: String): Flowable<Either<Errors, ArrayList<GoodDetailBean>>> {
        return serviceManager.mallService.details(id).subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    /**
     * Composes GlobalHandlerResponse, while delAddress and uodateAddress use
     * GlobalHandlerEmptyResponse. The Any emitted here is whatever that transformer produces from
     * the body.
     */
    fun addAddress(nme: String, phe: String, adr: String, sex: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.adr_add(nme, phe, adr, sex).subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    fun delAddress(id: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.adr_del(id).subscribeOn(RxSchedulers.io).compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }
    }

    /**
     * Arguments are forwarded in the order id, nme, phe, adr, sex. This matches addAddress with id
     * placed first.
     */
    fun uodateAddress(id: String, nme: String, phe: String, adr: String, sex: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.adr_mod(id, nme, phe, adr, sex).subscribeOn(RxSchedulers.io).compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }
    }

    fun addressList(pge: Int): Flowable<Either<Errors, ArrayList<AddressListBean>>> {
        return serviceManager.mallService.addressList(pge).subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    fun chartList(pge: Int): Flowable<Either<Errors, AllChartDate>> {
        return serviceManager.mallService.gwc_list(pge).subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    /**
     * cnt is passed as a String, not a number, so any formatting or range check is the caller's
     * job.
     */
    fun changeNumber(id: String, cnt: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.gwc_mod_cnt(id, cnt).subscribeOn(RxSchedulers.io).compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }
    }

    fun changeZtid(id: String, ztid: String, ztsj: String, thhm: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.gwc_mod_ztd(id, ztid, ztsj, thhm).subscribeOn(RxSchedulers.io).compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }
    }

    fun delId(id: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.gwc_del(id).subscribeOn(RxSchedulers.io).compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }
    }

    fun ztdList(id: String): Flowable<Either<Errors, ArrayList<ZtItemBean>>> {
        return serviceManager.mallService.ztdList(id).subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    /**
     * The six strings go to mallService.addMarket in the same order. Swapping two of them still
     * compiles but sends the wrong fields.
     */
    fun addMarket(pid: String, cnt: String, psfs: String, ztid: String, ztsj: String, thhm: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.addMarket(pid, cnt, psfs, ztid, ztsj, thhm).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse()).map { Either.right(it) }
    }

    fun order(cmt: String, fee: String, yhq: String, ids: String): Flowable<Either<Errors, OrderResult>> {
        return serviceManager.mallService.order(cmt, fee, yhq, ids).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse()).map { Either.right(it) }
    }

    /**
     * fee is a Double and apple_receipt is passed through unchanged. The PaymentModel result
     * reaches the caller as Either.right.
     */
    fun payMoney(tpe: Int, fee: Double, chn: Int, pmt: String, apple_receipt: String): Flowable<Either<Errors, PaymentModel>> {
        return serviceManager.mallService.gblOrder(tpe, fee, chn, pmt, apple_receipt).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse()).map { Either.right(it) }
    }

    /**
     * pwd is forwarded exactly as given, with no processing in this method.
     */
    fun payBalance(tpe: Int, fee: Double, pwd: String, pmt: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.payBalance(tpe, fee, pwd, pmt).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse()).map { Either.right(it) }
    }

    /**
     * Always calls param with the fixed argument 1. Callers cannot choose another value.
     */
    fun param(): Flowable<Either<Errors, MallParamBean>> {
        return serviceManager.mallService.param(1).subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    /**
     * xqt is the only nullable parameter, and null is passed straight to the service. changeHouse
     * takes the same parameters in the same order.
     */
    fun addHouse(id: String, adr: String, xqt: String?, door: String, stc: String, dev: String, nme: String, phe: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.addHouse(id, adr, xqt, door, stc, dev, nme, phe).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse()).map { Either.right(it) }
    }

    fun changeHouse(id: String, adr: String, xqt: String?, door: String, stc: String, dev: String, nme: String, phe: String): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.changeHouse(id, adr, xqt, door, stc, dev, nme, phe).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse()).map { Either.right(it) }
    }

    /**
     * House ids are Long here, while address and cart ids are Strings.
     */
    fun deleteHouse(id: Long): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.deleteHouse(id).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse()).map { Either.right(it) }
    }

    fun switchHouse(id: Long): Flowable<Either<Errors, Any>> {
        return serviceManager.mallService.switchHouse(id).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse()).map { Either.right(it) }
    }

    fun fetchHouses(): Flowable<Either<Errors, List<HouseBean>>> {
        return serviceManager.mallService.fetchHouses().subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse()).map { Either.right(it) }
    }

    fun xqs_list(): Flowable<Either<Errors, List<VillageBean>>> {
        return serviceManager.mallService.xqs_list().subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse()).map { Either.right(it) }
    }

    /**
     * Composes on the Flowable first, then converts it with toObservable for callers that use
     * Observable.
     */
    fun fetchSDKToken(): Observable<String> {
        return serviceManager.mallService.fetchSDKToken().subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponse()).toObservable()
    }

    // Full URL built from the caller's host and port
    fun fetchHouseStructure(address: String, port: Int, tenantCode: String, parentStructureID: Int): Observable<List<HouseStructure>> {
        val url = "$address:$port/api/tenantstructures?tenantCode=$tenantCode&parentStructureID=$parentStructureID"
        // Only the global error processor is applied, with no response-unwrapping transformer, so
        // the list type the service declares is returned as is.
        return serviceManager.mallService.fetchHouseStructure(url).subscribeOn(RxSchedulers.io).compose(GlobalErrorProcessor.processGlobalError())
    }

    fun fetchDevices(address: String, port: Int, tenantCode: String, directory: String): Observable<List<UnitDevice>> {
        // Built the same way as the structure URL, with directory inserted unencoded as the last
        // query value.
        val url = "$address:$port/api/VillageDevices?tenantCode=$tenantCode&directory=$directory"
        return serviceManager.mallService.fetchDevices(url).subscribeOn(RxSchedulers.io).compose(GlobalErrorProcessor.processGlobalError())
    }

    fun makeGroupOrder(info: MakeOrderBean): Observable<BaseResult> {
        // Only teamId, groupId, num and addressId are read from info. The chain stays an
        // Observable throughout, so it uses the Observable variant of the response handler.
        return serviceManager.mallService.joinGroup(info.teamId, info.groupId, info.num, info.addressId).subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    fun setupComingPush(houseId: Int, state: Int): Observable<Any> {
        // Converts the handled Flowable to an Observable. The cast to Any fixes the element type
        // to match the declared return type.
        return serviceManager.mallService.setupComingPush(houseId, state).subscribeOn(RxSchedulers.io).compose(GlobalHandlerEmptyResponse()).toObservable().cast(Any::class.java)
    }

    fun fetchPwdState(): Observable<BaseEntity<BaseResult>> {
        // No response transformer is applied, so callers receive the raw BaseEntity wrapper and
        // must check it themselves.
        return serviceManager.mallService.getPwdState().subscribeOn(RxSchedulers.io)
    }
}
