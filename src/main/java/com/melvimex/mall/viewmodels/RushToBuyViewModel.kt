/*
 * Holds state for the rush-to-buy screen: one panic-buying result and one banner list, each in a
 * BehaviorSubject that starts from an initial state. Creating the view model starts both fetches.
 * Each repository Either becomes a Result, preceded by idle and loading, and each Result is folded
 * into a copy of the current state that the subject then emits. Views read these states through
 * bannerState and observeListViewState, and call refresh to fetch the list again. Instances come
 * from instance, which uses ViewModelProviders with a factory that holds the repository.
 */
package com.melvimex.mall.viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.mall.entity.BannerBean
import com.melvimex.mall.entity.PanicBuyingBean
import com.melvimex.mall.repository.RushToBuyRepository
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class RushToBuyViewModel(private val repo: RushToBuyRepository) : BaseViewModel() {
    /**
     * Starts from the initial state, so value is never null; the !! reads in the subscribers rely
     * on this.
     */
    private val mViewListStateSubject: BehaviorSubject<BaseDataViewState<PanicBuyingBean>> =
        BehaviorSubject.createDefault(BaseDataViewState.initial())

    private val mBannerStateSubject: BehaviorSubject<BaseDataListViewState<BannerBean>> =
        BehaviorSubject.createDefault(BaseDataListViewState.initial())

    init {
        // Fetches type 0, page 1 as soon as the view model is built, so subscribers see loading
        // before any refresh call.
        getGoodList(0, 1)
        getBanner()
    }

    fun bannerState(): Observable<BaseDataListViewState<BannerBean>> {
        // hide keeps callers from pushing states, and distinctUntilChanged drops a state that
        // equals the previous one.
        return mBannerStateSubject.hide().distinctUntilChanged()
    }

    fun observeListViewState(): Observable<BaseDataViewState<PanicBuyingBean>> {
        return mViewListStateSubject.hide().distinctUntilChanged()
    }

    fun getGoodList(tpe: Int, page: Int) {
        // The startWith calls stack in reverse, so idle comes first, then loading, then the mapped
        // result. onErrorReturn turns a stream error into a Failure instead of ending the
        // subscription with an error. Idle changes nothing, so the state stays as it was.
        repo.fetchGoodList(tpe, page)
            .map<Result<PanicBuyingBean>> { either: Either<Errors, PanicBuyingBean> ->
                when (either) {
                    is Either.Right -> {
                        Result.success(either.b)
                    }
                    is Either.Left -> {
                        Result.failure(either.a)
                    }
                }
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { result: Result<PanicBuyingBean> ->
                when (result) {
                    is Result.Idle -> {
                    }
                    is Result.Loading -> {
                        // Loading clears both error and data, so a list from an earlier fetch is
                        // not shown while a new one loads.
                        mViewListStateSubject.value!!.copy(
                            loading = true,
                            error = null,
                            data = null
                        ).let { mViewListStateSubject.onNext(it) }
                    }
                    is Result.Success -> {
                        mViewListStateSubject.value!!.copy(
                            loading = false,
                            error = null,
                            data = result.data
                        ).let {
                            mViewListStateSubject.onNext(it)
                        }
                    }
                    is Result.Failure -> {
                        // A failure also drops data, so the view gets either data or an error,
                        // never both.
                        mViewListStateSubject.value!!.copy(
                            loading = false,
                            error = result.error,
                            data = null
                        ).let {
                            mViewListStateSubject.onNext(it)
                        }
                    }
                }
            }
    }

    fun getBanner() {
        repo.fetchBannerList()
            .map<Result<ArrayList<BannerBean>>> {
                when (it) {
                    is Either.Right -> Result.success(it.b)
                    is Either.Left -> Result.failure(it.a)
                }
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                when (it) {
                    is Result.Idle -> {
                    }
                    is Result.Loading -> {
                        // Banner states follow the same rules as the list: loading and failure
                        // both clear data.
                        mBannerStateSubject.value!!.copy(
                            loading = true,
                            error = null,
                            data = null
                        ).let { mBannerStateSubject.onNext(it) }
                    }
                    is Result.Success -> {
                        mBannerStateSubject.value!!.copy(
                            loading = false,
                            error = null,
                            data = it.data
                        ).let {
                            mBannerStateSubject.onNext(it)
                        }
                    }
                    is Result.Failure -> {
                        mBannerStateSubject.value!!.copy(
                            loading = false,
                            error = it.error,
                            data = null
                        ).let {
                            mBannerStateSubject.onNext(it)
                        }
                    }
                }
            }
    }

    fun refresh(tpe: Int, page: Int) {
        // Starts a new subscription without cancelling an earlier one, so each fetch writes to the
        // same subject in the order results arrive.
        getGoodList(tpe, page)
    }

    class HomeViewModelFactory(
        private val repo: RushToBuyRepository
    ) :
        ViewModelProvider.Factory {
        /**
         * Builds a RushToBuyViewModel whatever modelClass asks for, through an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            RushToBuyViewModel(repo) as T
    }

    companion object {

        /**
         * ViewModelProviders returns the instance already stored for this fragment, so the
         * factory, and with it repo, is used only on the first call.
         */
        fun instance(
            fragment: Fragment,
            repo: RushToBuyRepository
        ): RushToBuyViewModel =
            ViewModelProviders.of(fragment, HomeViewModelFactory(repo))
                .get(RushToBuyViewModel::class.java)
    }
}
