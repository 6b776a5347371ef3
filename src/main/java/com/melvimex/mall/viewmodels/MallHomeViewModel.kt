package com.melvimex.mall.viewmodels

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.melvimex.base.http.Result
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.mall.entity.BillDetailBean
import com.melvimex.mall.entity.MallHome
import com.melvimex.mall.entity.OrderGoodsBean
import com.melvimex.mall.entity.PanicBuyingBean
import com.melvimex.mall.repository.MallHomeRepository
import com.uber.autodispose.AutoDispose
import io.reactivex.subjects.BehaviorSubject

class
MallHomeViewModel(private val repo: MallHomeRepository) : BaseViewModel() {
    // A late subscriber gets the current state at once, starting from the initial state.
    private val bannerAndTopGoodsStateSubject: BehaviorSubject<BaseDataViewState<MallHome>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())
    // hide() keeps callers from casting back to the subject and pushing states.
    // distinctUntilChanged drops a state equal to the previous one, which relies on the state's
    // equals.
    fun bannerAndTopGoods() = bannerAndTopGoodsStateSubject.hide().distinctUntilChanged()

    private val homeGoodListStateSubject: BehaviorSubject<BaseDataViewState<PanicBuyingBean>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())
    fun homeGoodList() = homeGoodListStateSubject.hide().distinctUntilChanged()

    private val publishEvaluateStateSubject: BehaviorSubject<BaseDataViewState<Any>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())
    fun publishEvaluate() = publishEvaluateStateSubject.hide().distinctUntilChanged()

    private val orderDetailStateSubject: BehaviorSubject<BaseDataViewState<BillDetailBean>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())
    fun orderDetail() = orderDetailStateSubject.hide().distinctUntilChanged()


    // The state emits loading, then either an error or success = true. The Boolean value returned
    // by the repository is not kept.
    private val uploadFileAndEvaluate: BehaviorSubject<BaseUploadViewState<Boolean>> =
        BehaviorSubject.createDefault(BaseUploadViewState.initial<Boolean>())
    fun uploadFileAndEvaluate() = uploadFileAndEvaluate.hide().distinctUntilChanged()

    init {
        refresh()
    }

    // Each call opens a new subscription and does not cancel an earlier one. Overlapping page
    // requests both write here, and the last to finish wins.
    fun getGoodList(tpe :Int ,page:Int){
        // The later startWith runs first, so subscribers see idle, then loading, then the result.
        // Idle matches no branch below, so only loading and later items change the state.
        repo.fetchHomeGoodList(tpe,page)
            .map { result -> result.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Success -> {
                        (homeGoodListStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                            .copy(loading = false, error = null, data = result.data)
                            .also { homeGoodListStateSubject.onNext(it) }
                    }
                    is Result.Loading -> (homeGoodListStateSubject.value
                        ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                        .copy(loading = true, error = null, data = null)
                        .also { homeGoodListStateSubject.onNext(it) }
                    is Result.Failure -> (homeGoodListStateSubject.value
                        ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                        .copy(loading = false, error = result.error, data = null)
                        .also { homeGoodListStateSubject.onNext(it) }
                }
            }
    }

    fun fatchbannerAndTopGoods() {
        repo.fetchBannerAndeTopGoods()
            .map { result -> result.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Success -> {
                        (bannerAndTopGoodsStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                            .copy(loading = false, error = null, data = result.data)
                            .also { bannerAndTopGoodsStateSubject.onNext(it) }
                    }
                    is Result.Loading -> (bannerAndTopGoodsStateSubject.value
                        ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                        .copy(loading = true, error = null, data = null)
                        .also { bannerAndTopGoodsStateSubject.onNext(it) }
                    is Result.Failure -> (bannerAndTopGoodsStateSubject.value
                        ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                        .copy(loading = false, error = result.error, data = null)
                        .also { bannerAndTopGoodsStateSubject.onNext(it) }
                }
            }
    }

    // The result type here is Any, so success stores whatever the repository returns without
    // checking it.
    fun publishEvaluate(sid: Int, oid: Int, img: String, fen: Int, cmt: String) {
        repo.publishEvaluate(sid, oid, img, fen, cmt)
            .map { result -> result.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result: Result<Any> ->
                when (result) {
                    is Result.Success -> {
                        (publishEvaluateStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                            .copy(loading = false, error = null, data = result.data)
                            .also { publishEvaluateStateSubject.onNext(it) }
                    }
                    is Result.Loading -> (publishEvaluateStateSubject.value
                        ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                        .copy(loading = true, error = null, data = null)
                        .also { publishEvaluateStateSubject.onNext(it) }
                    is Result.Failure -> (publishEvaluateStateSubject.value
                        ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                        .copy(loading = false, error = result.error, data = null)
                        .also { publishEvaluateStateSubject.onNext(it) }

                }
            }
    }


    fun orderDetail(id: String) {
        repo.orderDetail(id)
            .map { result -> result.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Success -> {
                        (orderDetailStateSubject.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                            .copy(loading = false, error = null, data = result.data)
                            .also { orderDetailStateSubject.onNext(it) }
                    }
                    is Result.Loading -> (orderDetailStateSubject.value
                        ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                        .copy(loading = true, error = null, data = null)
                        .also { orderDetailStateSubject.onNext(it) }
                    is Result.Failure -> (orderDetailStateSubject.value
                        ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                        .copy(loading = false, error = result.error, data = null)
                        .also { orderDetailStateSubject.onNext(it) }
                }
            }
    }

    fun uploadFileAndEvaluate(orderGoods: OrderGoodsBean.OrderGoodsItem) {
        repo.uploadFileAndEvaluate(orderGoods)
            .map { result -> result.fold({ Result.failure(it) }, { Result.success(it) }) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Loading ->{
                        (uploadFileAndEvaluate.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                            .copy(loading = true, errors = null , data = null)
                            .also { uploadFileAndEvaluate.onNext(it) }

                    }
                    is Result.Failure ->  {
                        (uploadFileAndEvaluate.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                            .copy(loading = false, errors = result.error , data = null)
                            .also { uploadFileAndEvaluate.onNext(it) }
                    }

                    is Result.Success ->  {
                        (uploadFileAndEvaluate.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                            .copy(loading = false, errors = null , data = true)
                            .also { uploadFileAndEvaluate.onNext(it) }
                    }
                }
            }
    }
    // This shares its subject with the single-item upload. Overlapping calls to either method
    // interleave their loading, error and success states on one stream.
    fun uploadFileAndEvaluates(orders:List<OrderGoodsBean.OrderGoodsItem>) {
        repo.uploadFileAndEvaluate(orders)
            .map { result -> Result.success(result) }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result ->
                when (result) {
                    is Result.Loading ->{
                        (uploadFileAndEvaluate.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                            .copy(loading = true, errors = null , data = null)
                            .also { uploadFileAndEvaluate.onNext(it) }

                    }
                    is Result.Failure ->  {
                        (uploadFileAndEvaluate.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                            .copy(loading = false, errors = result.error , data = null)
                            .also { uploadFileAndEvaluate.onNext(it) }
                    }

                    is Result.Success ->  {
                        (uploadFileAndEvaluate.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseUploadViewState::class.java}> not contain value."))
                            .copy(loading = false, errors = null , data = true)
                            .also { uploadFileAndEvaluate.onNext(it) }
                    }
                }
            }
    }

    fun refresh() {
    }

    companion object {
        /**
         * ViewModelProviders returns the instance already stored for this activity if there is
         * one. The factory, and the repo passed with it, are used only when the first instance is
         * created.
         */
        fun instance(activity: FragmentActivity, repo: MallHomeRepository): MallHomeViewModel {
            return ViewModelProviders
                .of(activity, HomeViewModelFactory(repo))
                .get(MallHomeViewModel::class.java)
        }

        /**
         * Scoped to the fragment, this is a different instance from the one scoped to its
         * activity. The two do not share state.
         */
        fun instance(fragment: Fragment, repo: MallHomeRepository): MallHomeViewModel {
            return ViewModelProviders
                .of(fragment, HomeViewModelFactory(repo))
                .get(MallHomeViewModel::class.java)
        }
    }
}
