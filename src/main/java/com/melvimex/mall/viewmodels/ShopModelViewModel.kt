/*
 * Turns ShopModelViewModel's repository calls into observable view states or UI callbacks. Most
 * actions share one pattern. A public method calls ShopModelRepository, wraps the outcome in
 * Result, prefixes idle and loading markers, turns any error into a failure, and writes a loading,
 * data or error copy into a private BehaviorSubject seeded with an initial state. A same-named
 * accessor exposes that subject, hidden and de-duplicated, for the UI to observe. A few methods
 * instead hand their results to callbacks on RxSchedulers.ui, and every subscription is bound to
 * this view model through AutoDispose.
 */
package com.melvimex.mall.viewmodels

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.melvimex.base.entity.MakeOrderBean
import com.melvimex.base.entity.OnlineService
import com.melvimex.base.http.Result
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.entity.GoodDetailBean
import com.melvimex.comm.entity.PaymentModel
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
import com.melvimex.mall.repository.ShopModelRepository
import com.uber.autodispose.AutoDispose

import io.reactivex.subjects.BehaviorSubject

/**
 * Most state subjects are private, so only this class writes them; addMarketSubject and
 * changeZtidStateSubject are public, so outside code can also read or push them. Callers get
 * instances through the companion's instance functions, which use the nested factory.
 */
class ShopModelViewModel(private val repo: ShopModelRepository) : BaseViewModel() {

    /**
     * hide stops observers from pushing into the subject, and distinctUntilChanged drops a state
     * equal to the one last delivered. Because the source is a BehaviorSubject, a subscriber that
     * arrives after a request finished still receives the current state first, for example a
     * loaded coupon list, instead of waiting for the next request.
     */
    fun couponListViewState() = couponListStateSubject.hide().distinctUntilChanged()
    /**
     * Seeded with BaseDataViewState.initial(), so value is never null; every value!! in the
     * request methods relies on that. Each update copies the previous state and overwrites
     * loading, error and data.
     */
    private  val couponListStateSubject: BehaviorSubject<BaseDataViewState<CouponBean>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())


    /**
     * The overloads split by arity: this no-argument form only returns the stream, while
     * getGoodDetailInfo(gid) starts the request. The same split applies to addAddress, delAddress,
     * ztList, makeOrder, payMoney, balancePay, addHouse, changeHouse, deleteHouse, switchHouse,
     * changeNumber, changeZtid and delId.
     */
    fun getGoodDetailInfo() = goodinfoStateSubject.hide().distinctUntilChanged()
    private  val goodinfoStateSubject: BehaviorSubject<BaseDataViewState<ArrayList<GoodDetailBean>>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())


    /**
     * The add, delete and update address states carry data typed Any, so whatever payload the
     * repository emits is stored as is, and observers must cast it before use.
     */
    fun addAddress() = addAddressStateSubject.hide().distinctUntilChanged()
    private  val addAddressStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())

    fun delAddress() = delAddressStateSubject.hide().distinctUntilChanged()
    private  val delAddressStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())

    /**
     * This accessor is spelled updatelAddress while the trigger is updateAddress, so the two do
     * not pair by overload as the other actions do.
     */
    fun updatelAddress() = updateAddressStateSubject.hide().distinctUntilChanged()
    private  val updateAddressStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())


    fun addressListViewState() = addressListStateSubject.hide().distinctUntilChanged()
    private  val addressListStateSubject: BehaviorSubject<BaseDataViewState<ArrayList<AddressListBean>>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())

    /**
     * The accessor shares its name with the private property; inside the class,
     * shopChartListStateSubject without parentheses means the subject and with parentheses means
     * the exposed stream.
     */
    fun shopChartListStateSubject() = shopChartListStateSubject.hide().distinctUntilChanged()
    private  val shopChartListStateSubject: BehaviorSubject<BaseDataViewState<AllChartDate>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())

    /**
     * Public, unlike most subjects, so outside code can read value or call onNext directly. The
     * addMarketSubject() function with the same name returns the hidden, de-duplicated stream
     * meant for observers.
     */
    val addMarketSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())
    fun addMarketSubject() = addMarketSubject.hide().distinctUntilChanged()

    private  val changeNumberStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())
    fun changeNumber() = changeNumberStateSubject.hide().distinctUntilChanged()


    /**
     * Also public. changeZtid(id, ztid, ztsj, thhm) writes here through the loading, data and
     * error sequence, but an outside writer can push any state past that sequence.
     */
    val changeZtidStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())
    fun changeZtid() = changeZtidStateSubject.hide().distinctUntilChanged()


    private  val delIdStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())
    fun delId() = delIdStateSubject.hide().distinctUntilChanged()


    fun ztList() = ztListStateSubject.hide().distinctUntilChanged()
    private  val ztListStateSubject: BehaviorSubject<BaseDataViewState<ArrayList<ZtItemBean>>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())

    fun makeOrder() = makeorderStateSubject.hide().distinctUntilChanged()
    private  val makeorderStateSubject: BehaviorSubject<BaseDataViewState<OrderResult>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())


    fun payMoney() = payOrderStateSubject.hide().distinctUntilChanged()
    private  val payOrderStateSubject: BehaviorSubject<BaseDataViewState<PaymentModel>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())

    fun balancePay() = balanceStateSubject.hide().distinctUntilChanged()
    private  val balanceStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())


    fun mallParam() = mallParamStateSubject.hide().distinctUntilChanged()
    private  val mallParamStateSubject: BehaviorSubject<BaseDataViewState<MallParamBean>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())


    fun addHouse() = addHouseStateSubject.hide().distinctUntilChanged()
    private  val addHouseStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())


    fun changeHouse() = changeHouseStateSubject.hide().distinctUntilChanged()
    private  val changeHouseStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())


    fun deleteHouse() = deleteHouseStateSubject.hide().distinctUntilChanged()
    private  val deleteHouseStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())



    fun switchHouse() = switchHouseStateSubject.hide().distinctUntilChanged()
    private  val switchHouseStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())



    fun fetchHousesList() = fetchHousesStateSubject.hide().distinctUntilChanged()
    private  val fetchHousesStateSubject: BehaviorSubject<BaseDataViewState<List<HouseBean>>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())

    fun xqListState() = xqListStateSubject.hide().distinctUntilChanged()
    private  val xqListStateSubject: BehaviorSubject<BaseDataViewState<List<VillageBean>>> = BehaviorSubject.createDefault(BaseDataViewState.initial())



    /**
     * Runs the shared request pattern. The second startWith is placed in front of the first, so
     * the stream emits Idle, then Loading, then the repository's success or a Failure. Idle is
     * ignored, Loading clears error and data, and the final result replaces them, so observers see
     * loading=true with data=null, then loading=false with data set to the response. Calling again
     * before the first call finishes leaves two chains writing the same subject, and whichever
     * finishes last sets the final state.
     */
    fun changeNumber(id:String,cnt:String) {
        repo
            .changeNumber(id,cnt)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                // onErrorReturn sits after both startWith calls, so a repository error becomes one
                // Failure item and the chain completes normally. subscribe is given only an onNext
                // consumer, so an error reaching it would otherwise be routed to RxJavaPlugins'
                // global error handler.
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe{ result ->
                when(result){
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        // value!! cannot throw here because the subject was created with a
                        // default. copy leaves any BaseDataViewState fields other than these three
                        // as they were.
                        changeNumberStateSubject.onNext(changeNumberStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure -> {
                        // A failure sets data to null, so an observer never sees data from an
                        // earlier success next to the new error.
                        changeNumberStateSubject.onNext(changeNumberStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    }
                    is Result.Loading -> {
                        // Loading clears both data and error, so a repeated request first blanks
                        // the previous result. distinctUntilChanged still passes this state on,
                        // because it differs from the completed state before it.
                        changeNumberStateSubject.onNext(changeNumberStateSubject.value!!.copy(loading = true, error = null, data = null))
                    }


                }
            }
    }


    /**
     * Same pattern as changeNumber. The four strings go to the repository in the given order, and
     * the outcome lands on the public changeZtidStateSubject.
     */
    fun changeZtid(id:String,ztid:String,ztsj:String,thhm:String) {
        repo
            .changeZtid(id,ztid,ztsj,thhm)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe{ result ->
                when(result){
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        changeZtidStateSubject.onNext(changeZtidStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure -> {
                        changeZtidStateSubject.onNext(changeZtidStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    }
                    is Result.Loading -> {
                        changeZtidStateSubject.onNext(changeZtidStateSubject.value!!.copy(loading = true, error = null, data = null))
                    }


                }
            }
    }



    /**
     * Publishes the delete outcome on delIdStateSubject, storing the repository payload as data
     * without change.
     */
    fun delId(id:String) {
        repo
            .delId(id)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe{ result ->
                when(result){
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        delIdStateSubject.onNext(delIdStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure -> {
                        delIdStateSubject.onNext(delIdStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    }
                    is Result.Loading -> {
                        delIdStateSubject.onNext(delIdStateSubject.value!!.copy(loading = true, error = null, data = null))
                    }


                }
            }
    }



    /**
     * Unlike changeNumber, the repository value here is folded. Its first branch becomes a Failure
     * and its second a Success, so an error carried inside a normal emission ends in the same
     * error state as a thrown one. ste, fee and page go to fetchCouponList unchanged; page is not
     * stored here, so a caller that pages must track it itself.
     */
    fun getCouponList(ste: String, fee: String,page:Int) {
        repo
            .fetchCouponList(ste, fee,page)
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        couponListStateSubject.onNext(couponListStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->couponListStateSubject.onNext(couponListStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> couponListStateSubject.onNext(couponListStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * Only repeats getCouponList with the arguments given. No earlier arguments are kept, so the
     * caller must supply them again.
     */
    fun refreshCoupon(ste:String, fee:String,page:Int){
        getCouponList(ste,fee,page)
    }


    /**
     * On success, data is the ArrayList of GoodDetailBean folded from fetchGoodDetailInfo(gid). A
     * failure replaces any earlier list with null.
     */
    fun getGoodDetailInfo(gid:String) {
        repo
            .fetchGoodDetailInfo(gid)
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        goodinfoStateSubject.onNext(goodinfoStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->goodinfoStateSubject.onNext(goodinfoStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> goodinfoStateSubject.onNext(goodinfoStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }


    /**
     * The four address fields reach the repository exactly as given, with no checks here, so empty
     * strings are sent unchanged.
     */
    fun addAddress(nme:String, phe:String, adr:String, sex:String){
        repo
            .addAddress(nme,phe,adr,sex)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        addAddressStateSubject.onNext(addAddressStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->addAddressStateSubject.onNext(addAddressStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> addAddressStateSubject.onNext(addAddressStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }


    fun delAddress(id:String){
        repo
            .delAddress(id)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        delAddressStateSubject.onNext(delAddressStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->delAddressStateSubject.onNext(delAddressStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> delAddressStateSubject.onNext(delAddressStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * Calls the repository's uodateAddress with id followed by the same four fields addAddress
     * takes, and reports on updateAddressStateSubject.
     */
    fun updateAddress(id:String,nme:String, phe:String, adr:String, sex:String){
        repo
            .uodateAddress(id,nme, phe, adr, sex)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        updateAddressStateSubject.onNext(updateAddressStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->updateAddressStateSubject.onNext(updateAddressStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> updateAddressStateSubject.onNext(updateAddressStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }



    /**
     * Always passes the fixed argument 1 to addressList, so this method has no paging input;
     * refreshAddress just calls it again.
     */
    fun getAddressList(){
        repo
            .addressList(1)
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        addressListStateSubject.onNext(addressListStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->addressListStateSubject.onNext(addressListStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> addressListStateSubject.onNext(addressListStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * id is forwarded to ztdList, and the folded result lands on ztListStateSubject as an
     * ArrayList of ZtItemBean.
     */
    fun ztList(id: String){
        repo
            .ztdList(id)
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        ztListStateSubject.onNext(ztListStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->ztListStateSubject.onNext(ztListStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> ztListStateSubject.onNext(ztListStateSubject.value!!.copy(loading = true, error = null, data = null))
                }
            }
    }

    fun refreshAddress(){
        getAddressList()
    }


    /**
     * Passes the fixed argument 1 to chartList, as getAddressList does, and publishes the folded
     * AllChartDate on the chart state.
     */
    fun getChartList(){
        repo
            .chartList(1)
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        shopChartListStateSubject.onNext(shopChartListStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->shopChartListStateSubject.onNext(shopChartListStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> shopChartListStateSubject.onNext(shopChartListStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * Forwards six strings in this order: pid, cnt, psfs, ztid, ztsj, thhm. Swapping two of them
     * at a call site still compiles, because all are String, so argument order must be checked by
     * hand.
     */
    fun addMarket(pid:String,cnt:String,psfs:String,ztid:String,ztsj:String,thhm:String){
        repo
            .addMarket(pid,cnt,psfs,ztid,ztsj,thhm)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        addMarketSubject.onNext(addMarketSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->addMarketSubject.onNext(addMarketSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> addMarketSubject.onNext(addMarketSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * The folded result carries an OrderResult. cmt, fee, yhq and ids are all Strings passed
     * straight through, so any numbers or lists must already be encoded as text by the caller.
     */
    fun makeOrder(cmt:String,fee:String,yhq:String,ids:String){
        repo
            .makeOrder(cmt,fee,yhq,ids)
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        makeorderStateSubject.onNext(makeorderStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->makeorderStateSubject.onNext(makeorderStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> makeorderStateSubject.onNext(makeorderStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }


    /**
     * Uses callbacks instead of a state subject, so nothing is kept in the view model. observeOn
     * sits before subscribe, so the caller's lambdas run once per request on RxSchedulers.ui, and
     * only the orderId of the repository response reaches onSuccess.
     */
    fun makeGroupOrder(
        makeOrderBean : MakeOrderBean,
        onSuccess: (orderNo:Long) -> Unit,
        onFailed: (throwable: Throwable) -> Unit
    ) {
        // There is no startWith here, so Idle and Loading are never emitted; the branch ignoring
        // them only keeps the when over Result complete.
        repo
            .makeGroupOrder(makeOrderBean)
            .map { Result.success(it.orderId) }
            .onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle, is Result.Loading -> Unit
                    is Result.Success -> onSuccess(result.data)
                    is Result.Failure -> onFailed(result.error)
                }
            }
    }

    /**
     * tpe, fee, chn, pmt and apple_receipt are passed through unchanged. The folded PaymentModel
     * lands on payOrderStateSubject, so payMoney() observers see loading first, then the payment
     * model or the error.
     */
    fun payMoney(tpe:Int,fee:Double,chn:Int,pmt:String,apple_receipt:String){
        repo
            .payMoney(tpe,fee,chn,pmt,apple_receipt)
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        payOrderStateSubject.onNext(payOrderStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->payOrderStateSubject.onNext(payOrderStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> payOrderStateSubject.onNext(payOrderStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * Sends pwd in place of a channel and receipt, and stores the repository's raw payload, not a
     * folded value, on balanceStateSubject.
     */
    fun balancePay(tpe:Int,fee:Double,pwd:String,pmt:String){
        repo
            .balancePay(tpe,fee,pwd,pmt)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        balanceStateSubject.onNext(balanceStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->balanceStateSubject.onNext(balanceStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> balanceStateSubject.onNext(balanceStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * Takes no input; the folded repository result becomes a MallParamBean on the mallParam()
     * stream.
     */
    fun param(){
        repo
            .param()
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        mallParamStateSubject.onNext(mallParamStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->mallParamStateSubject.onNext(mallParamStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> mallParamStateSubject.onNext(mallParamStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * xqt is the only nullable argument and is passed on as null when absent; all eight values go
     * to the repository in declaration order.
     */
    fun addHouse(id:String,adr:String,xqt:String?,dor:String,stc:String,dev:String,nme:String, phe:String){
        repo
            .addHouse(id,adr,xqt,dor,stc,dev,nme, phe)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        addHouseStateSubject.onNext(addHouseStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->addHouseStateSubject.onNext(addHouseStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> addHouseStateSubject.onNext(addHouseStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    // Results are published on the add-house state.
    fun changeHouse(id:String,adr:String,xqt:String?,dor:String,stc:String,dev:String,nme:String, phe:String){
        // Takes the same eight arguments as addHouse in the same order, so an observer of
        // addHouse() sees the same kind of state whether an add or a change produced it.
        repo
            .changeHouse(id,adr,xqt,dor,stc,dev,nme, phe)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        addHouseStateSubject.onNext(addHouseStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->addHouseStateSubject.onNext(addHouseStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> addHouseStateSubject.onNext(addHouseStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * deleteHouse and switchHouse take a Long id, unlike the String ids of the address and cart
     * methods.
     */
    fun deleteHouse(id:Long){
        repo
            .deleteHouse(id)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        deleteHouseStateSubject.onNext(deleteHouseStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->deleteHouseStateSubject.onNext(deleteHouseStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> deleteHouseStateSubject.onNext(deleteHouseStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    fun switchHouse(id:Long){
        repo
            .switchHouse(id)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        switchHouseStateSubject.onNext(switchHouseStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->switchHouseStateSubject.onNext(switchHouseStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> switchHouseStateSubject.onNext(switchHouseStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * The folded result is a List of HouseBean; a failure sets data to null instead of keeping the
     * last list.
     */
    fun fetchHouses(){
        repo
            .fetchHouses()
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        fetchHousesStateSubject.onNext(fetchHousesStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->fetchHousesStateSubject.onNext(fetchHousesStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> fetchHousesStateSubject.onNext(fetchHousesStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * Calls the repository's xqs_list with no arguments and publishes the folded List of
     * VillageBean on xqListState().
     */
    fun xqList(){
        repo
            .xqs_list()
            .map { it.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Success -> {
                        xqListStateSubject.onNext(xqListStateSubject.value!!.copy(loading = false, error = null, data = result.data))
                    }
                    is Result.Failure->xqListStateSubject.onNext(xqListStateSubject.value!!.copy(loading = false, error = result.error, data = null))
                    is Result.Loading -> xqListStateSubject.onNext(xqListStateSubject.value!!.copy(loading = true, error = null, data = null))
                }


            }
    }

    /**
     * Built on CommViewState rather than BaseDataViewState, but exposed the same way through hide
     * and distinctUntilChanged.
     */
    fun observeOnlineServiceViewState() = mOnlineServiceViewStateSubject.hide().distinctUntilChanged()

    private val mOnlineServiceViewStateSubject: BehaviorSubject<CommViewState<OnlineService>> = BehaviorSubject.createDefault(
        CommViewState.initial()
    )
    /**
     * Only Loading is prepended, with no Idle, so the first item after subscribing is the loading
     * state. The Idle branch covers the remaining Result case and writes that same loading state.
     */
    fun fetchOnlineService() {
        repo
            .fetchOnlineService()
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Success -> {
                        mOnlineServiceViewStateSubject.onNext(
                            mOnlineServiceViewStateSubject.value!!.copy(
                                loading = false,
                                error = null,
                                data = result.data
                            )
                        )
                    }
                    is Result.Failure -> mOnlineServiceViewStateSubject.onNext(
                        mOnlineServiceViewStateSubject.value!!.copy(
                            loading = false,
                            error = result.error,
                            data = null
                        )
                    )
                    is Result.Loading -> mOnlineServiceViewStateSubject.onNext(
                        mOnlineServiceViewStateSubject.value!!.copy(
                            loading = true,
                            error = null,
                            data = null
                        )
                    )
                    is Result.Idle -> mOnlineServiceViewStateSubject.onNext(
                        mOnlineServiceViewStateSubject.value!!.copy(
                            loading = true,
                            error = null,
                            data = null
                        )
                    )
                }
            }
    }

    /**
     * Uses the standard kotlin.Result, not the project's Result, so fold calls onSuccess for a
     * value and onFailed for any error. observeOn comes before map, so the mapping and both
     * callbacks run on RxSchedulers.ui. The view model keeps no copy of the token.
     */
    fun GetSDKToken(
        onSuccess: (token: String) -> Unit,
        onFailed: (throwable: Throwable) -> Unit
    ) {
        repo
            .fetchSDKToken()
            .observeOn(RxSchedulers.ui)
            .map { kotlin.Result.success(it) }
            .onErrorReturn { kotlin.Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                result.fold({ onSuccess(it) }, { onFailed(it) })
            }
    }

    /**
     * Passes address, port, tenantCode and parentStructureID straight to fetchHouseStructure and
     * reports through the same kotlin.Result fold as GetSDKToken. An empty list still goes to
     * onSuccess, because nothing here checks its size.
     */
    fun GetHouseStructure(
        address: String,
        port: Int,
        tenantCode: String,
        parentStructureID: Int,
        onSuccess: (houseStructure: List<HouseStructure>) -> Unit,
        onFailed: (throwable: Throwable) -> Unit
    ) {
        repo
            .fetchHouseStructure(
                address,
                port,
                tenantCode,
                parentStructureID
            )
            .observeOn(RxSchedulers.ui)
            .map { kotlin.Result.success(it) }
            .onErrorReturn { kotlin.Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                result.fold({ onSuccess(it) }, { onFailed(it) })
            }
    }

    /**
     * Same shape as GetHouseStructure, with directory in place of the parent structure id, and it
     * delivers a List of UnitDevice.
     */
    fun GetUnitDevices(
        address: String,
        port: Int,
        tenantCode: String,
        directory: String,
        onSuccess: (unitDevices: List<UnitDevice>) -> Unit,
        onFailed: (throwable: Throwable) -> Unit
    ) {
        repo
            .fetchDevices(
                address,
                port,
                tenantCode,
                directory
            )
            .observeOn(RxSchedulers.ui)
            .map { kotlin.Result.success(it) }
            .onErrorReturn { kotlin.Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                result.fold({ onSuccess(it) }, { onFailed(it) })
            }
    }

    /**
     * onSuccess receives no value, because the repository payload is wrapped and then dropped. As
     * in makeGroupOrder, no Idle or Loading is emitted, and the callbacks run on RxSchedulers.ui.
     */
    fun setupInComing(
        houseId: Int,
        state: Int,
        onSuccess: () -> Unit,
        onFailed: (throwable: Throwable) -> Unit
    ) {
        repo.setupIncoming(houseId, state).observeOn(RxSchedulers.ui)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Idle, is Result.Loading -> Unit
                    is Result.Success -> onSuccess()
                    is Result.Failure -> onFailed(result.error)
                }
            }

    }

    /**
     * The callbacks run inside map as side effects, so the mapped value is Unit and subscribe()
     * needs no consumer. A statusCode of 1 calls onSuccess; any other value, such as 0 or 2, calls
     * onFailed.
     */
    fun getPwdState(onSuccess: () -> Unit, onFailed: () -> Unit) {
        repo.getPwdState()
            .observeOn(RxSchedulers.ui)
            .map { hasPwd ->
                if (hasPwd.statusCode == 1) onSuccess() else onFailed()
            }
            .onErrorReturn {
                // A repository error also ends in onFailed, so the caller cannot tell an error
                // from a status other than 1. An exception thrown by onSuccess inside map reaches
                // this handler as well, and onFailed then runs after it.
                onFailed()
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe()
    }

    /**
     * Ignores modelClass and always builds a ShopModelViewModel with the repository it was given,
     * so it should only be asked for ShopModelViewModel.
     */
    class HomeViewModelFactory(private val repo: ShopModelRepository) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // The cast cannot be checked because T is erased at run time; it holds only when T is
            // ShopModelViewModel.
            @Suppress("UNCHECKED_CAST")
            return ShopModelViewModel(repo) as T
        }
    }

    companion object {
        /**
         * Returns the instance scoped to the activity. If one already exists, the provider returns
         * it and does not use the factory, so the repo passed on that call is ignored.
         */
        fun instance(
            activity: FragmentActivity,
            repo: ShopModelRepository
        ): ShopModelViewModel {
            return ViewModelProviders.of(activity, HomeViewModelFactory(repo)).get(
                ShopModelViewModel::class.java
            )
        }

        /**
         * Counterpart scoped to the fragment. The fragment and its host activity keep separate
         * instances, so state written through one is not seen through the other.
         */
        fun instance(
            fragment: Fragment,
            repo: ShopModelRepository
        ): ShopModelViewModel {
            return ViewModelProviders.of(fragment, HomeViewModelFactory(repo)).get(
                ShopModelViewModel::class.java
            )
        }
    }

}
