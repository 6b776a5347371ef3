/*
 * Profile screen state holder: each action method subscribes to a ProfileRepository stream, turns
 * its emissions into Result values (idle, loading, success, failure), and folds them into one
 * BehaviorSubject of view state per concern. Each concern also has a getter that hands out that
 * subject read-only, so the matching state flows from action method, to subject, to getter.
 * Because every subject starts with an initial state and replays its latest value, observers may
 * subscribe before or after the action runs and still see the current state. Every subscription
 * goes through AutoDispose with this view model as its scope, so it is disposed when that scope
 * ends. Paged system notices come through the inherited list machinery instead of a subject.
 */
package com.melvimex.user.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import arrow.core.Either

import com.melvimex.base.entity.OnlineService
import com.melvimex.base.entity.PushPlatform
import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.http.entity.BaseList
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.viewmodel.BaseListViewModel
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.entity.PaymentModel
import com.melvimex.comm.entity.WechatAccessToken
import com.melvimex.user.R
import com.melvimex.user.entity.BillBean
import com.melvimex.user.entity.BillDetailBean
import com.melvimex.user.entity.PurseItemBean
import com.melvimex.user.entity.ServiceBean
import com.melvimex.user.entity.SystemNotice
import com.melvimex.user.repository.ProfileRepository
import com.melvimex.user.viewstate.LoginViewState
import com.uber.autodispose.AutoDispose

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Extends the list view model typed to SystemNotice, so the notice list is paged by the base
 * class, while every other screen concern below keeps its own subject.
 */
class ProfileViewModel(private val repo: ProfileRepository) : BaseListViewModel<SystemNotice>() {

    companion object {
        /**
         * ViewModelProviders returns the instance already stored for this activity if there is
         * one, so the factory and the repo passed here only take effect on the first call for that
         * owner.
         */
        fun instance(fragment: AppCompatActivity, repo: ProfileRepository): ProfileViewModel {
            return ViewModelProviders
                    .of(fragment, ProfileViewModelFactory(repo))
                    .get(ProfileViewModel::class.java)
        }

        /**
         * Same as the activity variant but scoped to a fragment's store, so a fragment and its
         * host activity get separate instances unless both pass the same owner.
         */
        fun instance(fragment: Fragment, repo: ProfileRepository): ProfileViewModel {
            return ViewModelProviders
                    .of(fragment, ProfileViewModelFactory(repo))
                    .get(ProfileViewModel::class.java)
        }
    }

    /**
     * Every subject is created with an initial state so that newState always has a current value
     * to copy from; the first emission an observer sees is this initial state.
     */
    private val mViewStateSubject = BehaviorSubject.createDefault(LoginViewState.initial())// 登录视图状态变化
    private val mOnlineServiceViewStateSubject = BehaviorSubject.createDefault(CommViewState.initial<OnlineService>())
    private val mUpdateViewStateSubject = BehaviorSubject.createDefault(BaseUploadViewState.initial<UserInfo>())
    private val wechatViewStateSubject = BehaviorSubject.createDefault(BaseDataViewState.initial<WechatAccessToken>())
    private val orderListStateSubject = BehaviorSubject.createDefault(BaseDataViewState.initial<BillBean>())
    /**
     * The delete, cancel, receive-goods and feedback subjects carry Any because their observers
     * only need loading, error and the raw success payload.
     */
    private val delorderStateSubject = BehaviorSubject.createDefault(BaseDataViewState.initial<Any>())
    private val cancleorderStateSubject = BehaviorSubject.createDefault(BaseDataViewState.initial<Any>())
    private val getGoodsStateSubject = BehaviorSubject.createDefault(BaseDataViewState.initial<Any>())
    private val orderDetailStateSubject = BehaviorSubject.createDefault(BaseDataViewState.initial<BillDetailBean>())
    private val payOrderStateSubject = BehaviorSubject.createDefault(BaseDataViewState.initial<PaymentModel>())
    private val purseListStateSubject = BehaviorSubject.createDefault(BaseDataViewState.initial<PurseItemBean>())
    private val feedbackStateSubject = BehaviorSubject.createDefault(BaseDataViewState.initial<Any>())

    /**
     * 以当前值为基础推送新的状态，当前没有值时抛出异常
     */
    private inline fun <reified T> BehaviorSubject<T>.newState(block: T.() -> T) {
        // A read-modify-write: the new state is built from the latest value and pushed with
        // onNext. The value is present for all subjects here because each is created with a
        // default and none is ever completed or errored in this class.
        val value = this.value
                ?: throw NullPointerException("BehaviorSubject<${T::class.java}> not contain value.")
        onNext(block(value))
    }

    /**
     * 订阅登录视图状态变化
     */
    fun observeLoginViewState(): Observable<LoginViewState> {
        // hide() stops callers from casting back to the subject and pushing states;
        // distinctUntilChanged drops a state equal to the previous one, as judged by the state's
        // equals.
        return mViewStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 订阅客服变化
     */
    fun observeOnlineServiceViewState(): Observable<CommViewState<OnlineService>> {
        // Fed only by fetchOnlineService.
        return mOnlineServiceViewStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 订阅用户信息更新状态变化
     */
    fun observeUpdateViewState(): Observable<BaseUploadViewState<UserInfo>> {
        // Shared by updateUser, bindWechatOpenId and bindPushPlatform, so an observer cannot tell
        // which of the three produced a given state.
        return mUpdateViewStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 接收微信的state
     */
    fun observeWechatViewState(): Observable<BaseDataViewState<WechatAccessToken>> {
        return wechatViewStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 账单列表状态变化
     */
    fun orderListViewState(): Observable<BaseDataViewState<BillBean>> {
        // Fed by getOrderList and by billRefuse, which delegates to it.
        return orderListStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 删除订单
     */
    fun delOrder(): Observable<BaseDataViewState<Any>> {
        // Overloaded with delOrder(oid): this form only exposes state, the one taking an id starts
        // the request. The cancleOrder, getGoods, orderDetail and payMoney pairs below follow the
        // same split.
        return delorderStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 取消订单
     */
    fun cancleOrder(): Observable<BaseDataViewState<Any>> {
        return cancleorderStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 确认收货
     */
    fun getGoods(): Observable<BaseDataViewState<Any>> {
        return getGoodsStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 订单详情
     */
    fun orderDetail(): Observable<BaseDataViewState<BillDetailBean>> {
        return orderDetailStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 支付订单
     */
    fun payMoney(): Observable<BaseDataViewState<PaymentModel>> {
        return payOrderStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 钱包流水
     */
    fun purseListState(): Observable<BaseDataViewState<PurseItemBean>> {
        return purseListStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 反馈
     */
    fun feedback(): Observable<BaseDataViewState<Any>> {
        // Note the casing: feedback() exposes state while feedBack(...) sends the request.
        return feedbackStateSubject.hide().distinctUntilChanged()
    }

    /**
     * 拉取首页服务列表
     * @return List<ServiceBean>
     */
    fun fetchUserServices(): List<ServiceBean> {
        // Built fresh on each call with no repository access; the first argument runs 0, 1, 2, 3
        // in insertion order, each paired with a string and an image resource.
        val items = arrayListOf<ServiceBean>()
        items.add(ServiceBean(0, R.string.coupon_center, R.mipmap.ic_coupon))
        items.add(ServiceBean(1, R.string.notice_center, R.mipmap.ic_user_home_notice))
        items.add(ServiceBean(2, R.string.my_addresses, R.mipmap.ic_user_home_address))
        items.add(ServiceBean(3, R.string.online_service, R.mipmap.ic_user_home_service))
        return items
    }

    fun refreshUserProfile() {
        // The repository yields an Either; fold maps the left side to Failure and the right side
        // to Success. Each startWith prepends, so the last one called comes first: the order is
        // Idle, Loading, then the fetched result. onStateNext gives Idle and Loading equal states,
        // and the initial state may already match them, so observeLoginViewState often shows one
        // loading state, not two or three.
        repo.fetchUserInfo()
                .map { either -> either.fold({ Result.failure(it) }, { Result.success(it) }) }
                .startWith(Result.loading<UserInfo>())
                .startWith(Result.idle<UserInfo>())
                .onErrorReturn {
                    // Converts a stream error into a Failure item so the error reaches the view
                    // state; subscribe has only an onNext consumer, so an error arriving there
                    // would go to RxJava's global error handler instead.
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<UserInfo>>(this))
                .subscribe({ onStateNext(it) })
    }

    fun bindWechatOpenId(code: String) {
        // Unlike the Either-based calls, every emission is wrapped straight into Success and no
        // Idle is prepended, so failures surface only as stream errors caught by onErrorReturn.
        repo.bindWechatOpenId(code)
                .map { Result.success(it) }
                .startWith(Result.loading<UserInfo>())
                .onErrorReturn {
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<UserInfo>>(this))
                .subscribe({ result: Result<UserInfo> ->
                    if (result is Result.Loading) {
                        // Loading clears data as well as the error, so an observer drops the
                        // previously shown user until the new result arrives. BaseUploadViewState
                        // names its error field errors, unlike BaseDataViewState's error.
                        mUpdateViewStateSubject.newState {
                            copy(loading = true, errors = null, data = null)
                        }
                    } else if (result is Result.Success) {
                        mUpdateViewStateSubject.newState {
                            copy(loading = false, errors = null, data = result.data)
                        }
                    } else if (result is Result.Failure) {
                        mUpdateViewStateSubject.newState {
                            copy(loading = false, errors = result.error, data = null)
                        }
                    }
                })
    }


    fun updateUser(map: java.util.HashMap<String, Any>) {
        // Same flow as bindWechatOpenId: the map is forwarded to the repository unchanged, and the
        // outcome lands in the shared update subject.
        repo.updateUser(map)
            .map { Result.success(it) }
            .startWith(Result.loading<UserInfo>())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable<Result<UserInfo>>(this))
            .subscribe({ result: Result<UserInfo> ->
                if (result is Result.Loading) {
                    mUpdateViewStateSubject.newState {
                        copy(loading = true, errors = null, data = null)
                    }
                } else if (result is Result.Success) {
                    mUpdateViewStateSubject.newState {
                        copy(loading = false, errors = null, data = result.data)
                    }
                } else if (result is Result.Failure) {
                    mUpdateViewStateSubject.newState {
                        copy(loading = false, errors = result.error, data = null)
                    }
                }
            })
    }

    fun billRefuse(dte: String, ste: String, pge: Int) {
        // Delegates with the same arguments, so its results arrive through orderListViewState like
        // any other getOrderList call.
        getOrderList(dte, ste,pge)
    }

    fun getOrderList(dte: String, ste: String, pge: Int) {
        // Each call restarts the sequence: the Idle item matches no branch below and pushes
        // nothing, Loading sets data to null, and Success replaces it. Data from an earlier page
        // is therefore not kept or merged; for example, a page 1 result is cleared when page 2
        // starts loading.
        repo.getOrderList(dte, ste,pge)
                .map { either -> either.fold({ Result.failure(it) }, { Result.success(it) }) }
                .startWith(Result.loading<BillBean>())
                .startWith(Result.idle<BillBean>())
                .onErrorReturn {
                    // An error thrown in the stream becomes a Failure with the throwable, so
                    // loading is turned off instead of staying true.
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<BillBean>>(this))
                .subscribe({ result: Result<BillBean> ->
                    if (result is Result.Loading) {
                        // Idle falls through this if/else chain with no push, so only Loading,
                        // Success and Failure reach the subject.
                        orderListStateSubject.newState {
                            copy(loading = true, error = null, data = null)
                        }
                    } else if (result is Result.Success) {
                        orderListStateSubject.newState {
                            copy(loading = false, error = null, data = result.data)
                        }
                    } else if (result is Result.Failure) {
                        orderListStateSubject.newState {
                            copy(loading = false, error = result.error, data = null)
                        }
                    }
                })
    }

    fun delOrder(oid: String) {
        // Same Either-to-Result flow as getOrderList; on Success the raw payload is stored in
        // data, whatever the repository returns.
        repo.delOrder(oid)
                .map { either -> either.fold({ Result.failure(it) }, { Result.success(it) }) }
                .startWith(Result.loading<Any>())
                .startWith(Result.idle<Any>())
                .onErrorReturn {
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<Any>>(this))
                .subscribe({ result: Result<Any> ->
                    if (result is Result.Loading) {
                        delorderStateSubject.newState {
                            copy(loading = true, error = null, data = null)
                        }
                    } else if (result is Result.Success) {
                        delorderStateSubject.newState {
                            copy(loading = false, error = null, data = result.data)
                        }
                    } else if (result is Result.Failure) {
                        delorderStateSubject.newState {
                            copy(loading = false, error = result.error, data = null)
                        }
                    }
                })
    }

    fun orderDetail(id: String) {
        // The id is forwarded unchanged; a Success replaces the detail, and a Failure clears it.
        repo.orderDetail(id)
                .map { either -> either.fold({ Result.failure(it) }, { Result.success(it) }) }
                .startWith(Result.loading<BillDetailBean>())
                .startWith(Result.idle<BillDetailBean>())
                .onErrorReturn {
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<BillDetailBean>>(this))
                .subscribe({ result: Result<BillDetailBean> ->
                    if (result is Result.Loading) {
                        orderDetailStateSubject.newState {
                            copy(loading = true, error = null, data = null)
                        }
                    } else if (result is Result.Success) {
                        orderDetailStateSubject.newState {
                            copy(loading = false, error = null, data = result.data)
                        }
                    } else if (result is Result.Failure) {
                        orderDetailStateSubject.newState {
                            copy(loading = false, error = result.error, data = null)
                        }
                    }
                })
    }

    fun cancleOrder(id: String) {
        // Backed by repo.order_qx; the outcome is published through the no-argument cancleOrder()
        // stream.
        repo.order_qx(id)
                .map { either -> either.fold({ Result.failure(it) }, { Result.success(it) }) }
                .startWith(Result.loading<Any>())
                .startWith(Result.idle<Any>())
                .onErrorReturn {
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<Any>>(this))
                .subscribe({ result: Result<Any> ->
                    if (result is Result.Loading) {
                        cancleorderStateSubject.newState {
                            copy(loading = true, error = null, data = null)
                        }
                    } else if (result is Result.Success) {
                        cancleorderStateSubject.newState {
                            copy(loading = false, error = null, data = result.data)
                        }
                    } else if (result is Result.Failure) {
                        cancleorderStateSubject.newState {
                            copy(loading = false, error = result.error, data = null)
                        }
                    }
                })
    }

    fun getGoods(id: String) {
        // Results reach observers through the no-argument getGoods() stream; Loading clears any
        // earlier data.
        repo.getGoods(id)
                .map { either -> either.fold({ Result.failure(it) }, { Result.success(it) }) }
                .startWith(Result.loading<Any>())
                .startWith(Result.idle<Any>())
                .onErrorReturn {
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<Any>>(this))
                .subscribe({ result: Result<Any> ->
                    if (result is Result.Loading) {
                        getGoodsStateSubject.newState {
                            copy(loading = true, error = null, data = null)
                        }
                    } else if (result is Result.Success) {
                        getGoodsStateSubject.newState {
                            copy(loading = false, error = null, data = result.data)
                        }
                    } else if (result is Result.Failure) {
                        getGoodsStateSubject.newState {
                            copy(loading = false, error = result.error, data = null)
                        }
                    }
                })
    }

    fun purseList(dte: String, pge: Int) {
        // Like getOrderList, each call resets data to null on Loading, so observers receive one
        // page per Success, not an accumulated list.
        repo.purseList(dte, pge)
                .map { either -> either.fold({ Result.failure(it) }, { Result.success(it) }) }
                .startWith(Result.loading<PurseItemBean>())
                .startWith(Result.idle<PurseItemBean>())
                .onErrorReturn {
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<PurseItemBean>>(this))
                .subscribe({ result: Result<PurseItemBean> ->
                    if (result is Result.Loading) {
                        purseListStateSubject.newState {
                            copy(loading = true, error = null, data = null)
                        }
                    } else if (result is Result.Success) {
                        purseListStateSubject.newState {
                            copy(loading = false, error = null, data = result.data)
                        }
                    } else if (result is Result.Failure) {
                        purseListStateSubject.newState {
                            copy(loading = false, error = result.error, data = null)
                        }
                    }
                })
    }

    fun feedBack(cmt: String, phe: String, img: String) {
        // The three strings go to the repository as given; the state tracks only the latest
        // feedBack call.
        repo.feedBack(cmt, phe,img)
                .map { either -> either.fold({ Result.failure(it) }, { Result.success(it) }) }
                .startWith(Result.loading<Any>())
                .startWith(Result.idle<Any>())
                .onErrorReturn {
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<Any>>(this))
                .subscribe({ result: Result<Any> ->
                    if (result is Result.Loading) {
                        feedbackStateSubject.newState {
                            copy(loading = true, error = null, data = null)
                        }
                    } else if (result is Result.Success) {
                        feedbackStateSubject.newState {
                            copy(loading = false, error = null, data = result.data)
                        }
                    } else if (result is Result.Failure) {
                        feedbackStateSubject.newState {
                            copy(loading = false, error = result.error, data = null)
                        }
                    }
                })
    }

    fun payMoney(tpe: Int, fee: Double, chn: Int, pmt: String,apple_receipt:String) {
        // All five arguments, fee included as a Double, go to the repository unchanged; a Success
        // carries the PaymentModel for the caller to act on.
        repo.payMoney(tpe,fee,chn,pmt,apple_receipt)
                .map { either -> either.fold({ Result.failure(it) }, { Result.success(it) }) }
                .startWith(Result.loading<PaymentModel>())
                .startWith(Result.idle<PaymentModel>())
                .onErrorReturn {
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<PaymentModel>>(this))
                .subscribe({ result: Result<PaymentModel> ->
                    if (result is Result.Loading) {
                        payOrderStateSubject.newState {
                            copy(loading = true, error = null, data = null)
                        }
                    } else if (result is Result.Success) {
                        payOrderStateSubject.newState {
                            copy(loading = false, error = null, data = result.data)
                        }
                    } else if (result is Result.Failure) {
                        payOrderStateSubject.newState {
                            copy(loading = false, error = result.error, data = null)
                        }
                    }
                })
    }

    /**
     * Used as an expression body, so the when must cover every Result subtype. Idle and Loading
     * push identical states (loading on, error and user cleared), which lets distinctUntilChanged
     * collapse them. Failure and Success both turn loading off, each keeping only its own field.
     */
    private fun onStateNext(state: Result<UserInfo>) = when (state) {
        is Result.Loading -> {
            mViewStateSubject.newState {
                copy(isLoading = true, exception = null, userInfo = null)
            }
        }
        is Result.Idle -> {
            mViewStateSubject.newState {
                copy(isLoading = true, exception = null, userInfo = null)
            }
        }
        is Result.Failure -> {
            mViewStateSubject.newState {
                copy(isLoading = false, exception = state.error, userInfo = null)
            }
        }
        is Result.Success -> {
            mViewStateSubject.newState {
                copy(isLoading = false, exception = null, userInfo = state.data)
            }
        }
    }

    /**
     * 拉取客服信息
     */
    fun fetchOnlineService() {
        // No Idle is prepended here, and every item is wrapped as Success, so this chain emits
        // Loading, then Success or Failure. The Idle branch below mirrors Loading.
        repo.fetchOnlineService()
                .map { Result.success(it) }
                .startWith(Result.loading<OnlineService>())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable<Result<OnlineService>>(this))
                .subscribe { result: Result<OnlineService> ->
                    when (result) {
                        is Result.Loading -> {
                            mOnlineServiceViewStateSubject.newState {
                                copy(loading = true, error = null, data = null)
                            }
                        }
                        is Result.Idle -> {
                            mOnlineServiceViewStateSubject.newState {
                                copy(loading = true, error = null, data = null)
                            }
                        }
                        is Result.Failure -> {
                            mOnlineServiceViewStateSubject.newState {
                                copy(loading = false, error = result.error, data = null)
                            }
                        }
                        is Result.Success -> {
                            mOnlineServiceViewStateSubject.newState {
                                copy(loading = false, error = null, data = result.data)
                            }
                        }
                    }
                }
    }

    /**
     * 绑定推送平台
     * @param platform PushPlatform
     */
    fun bindPushPlatform(platform: PushPlatform) {
        // Shares mUpdateViewStateSubject with the user update calls, so a push binding result
        // replaces whatever user update state was shown before.
        repo.bindPushPlatform(platform)
                .map { Result.success(it) }
                .startWith(Result.loading<UserInfo>())
                .onErrorReturn {
                    Result.failure(it)
                }
                .`as`(AutoDispose.autoDisposable<Result<UserInfo>>(this))
                .subscribe({ state: Result<UserInfo> ->
                    if (state is Result.Loading) {
                        mUpdateViewStateSubject.newState {
                            copy(loading = true, errors = null, data = null)
                        }
                    } else if (state is Result.Success) {
                        mUpdateViewStateSubject.newState {
                            copy(loading = false, errors = null, data = state.data)
                        }
                    } else if (state is Result.Failure) {
                        mUpdateViewStateSubject.newState {
                            copy(loading = false, errors = state.error, data = null)
                        }
                    }
                })
    }

    /**
     * Callers must pass an Int as the first extra argument, or the index or the cast throws. The
     * order is swapped when forwarding: fetchDataSourceByBaseList(2, 5) calls
     * repo.fetchSystemNotices(5, 2).
     */
    override fun fetchDataSourceByBaseList(page: Int, vararg args: Any): Flowable<Either<Errors, BaseList<SystemNotice>>> {
        return repo.fetchSystemNotices(args[0] as Int, page)
    }

    /**
     * Calling refresh on this view model pushes no state; requests start only from the explicit
     * methods above.
     */
    override fun refresh() {

    }
}
