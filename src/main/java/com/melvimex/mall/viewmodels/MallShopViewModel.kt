/*
 * Loads shop data from MallShopRepository (good types, paged good lists, notices, help info, wzjy
 * data, chart data and the addMarket result) and exposes each as a stream of view states. All
 * seven load methods follow the same path. The repository's Either stream is mapped into Result
 * and prefixed with Idle and Loading. Stream errors are turned into failures, and the subscription
 * is bound to this view model through AutoDispose. Each Result is then folded into a
 * BehaviorSubject that holds the latest state, which views read through accessor methods that hide
 * the subject and skip repeated states. The nested factory and the companion instance method build
 * the view model through a fragment's ViewModelProvider.
 */
package com.melvimex.mall.viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import arrow.core.Either
import com.melvimex.base.http.Result
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.mall.entity.AllChartDate
import com.melvimex.mall.entity.GoodTypeBean
import com.melvimex.mall.entity.GoodsItem
import com.melvimex.mall.entity.HelpInfoBean
import com.melvimex.mall.entity.NoteBean
import com.melvimex.mall.repository.MallShopRepository
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The repository is the only data source here. Nothing is cached beyond the single latest state
 * each subject holds, so every load method call goes back to the repository.
 */
class MallShopViewModel(private val repo: MallShopRepository) : BaseViewModel() {


    /**
     * createDefault gives each subject the initial state from the start. A new observer therefore
     * receives a value at once, and the value-or-throw checks below always find a current state to
     * copy.
     */
    private val mViewTypeStateSubject: BehaviorSubject<BaseDataViewState<GoodTypeBean>> = BehaviorSubject.createDefault(BaseDataViewState.initial())
    /**
     * This state subject is filled by getGoodList, and by refresh through it. It uses the list
     * variant of the view state, unlike the other subjects.
     */
    private val mViewListStateSubject: BehaviorSubject<BaseDataListViewState<GoodsItem>> = BehaviorSubject.createDefault(BaseDataListViewState.initial())
    /**
     * Unlike the two subjects above, this one and the three after it are public, so outside code
     * can call onNext on them directly. The accessor methods below give a read-only view of the
     * same streams.
     */
    val noticeInfoSubject: BehaviorSubject<BaseDataViewState<ArrayList<NoteBean>>> = BehaviorSubject.createDefault(BaseDataViewState.initial())
    val addMarketSubject: BehaviorSubject<BaseDataViewState<Any>> = BehaviorSubject.createDefault(BaseDataViewState.initial())
    val helpInfoSubject: BehaviorSubject<BaseDataViewState<HelpInfoBean>> = BehaviorSubject.createDefault(BaseDataViewState.initial())
    val wzjySubject: BehaviorSubject<BaseDataViewState<HelpInfoBean>> = BehaviorSubject.createDefault(BaseDataViewState.initial())
    /**
     * Filled only by getChartList and read through shopChartListStateSubject().
     */
    private val shopChartListStateSubject: BehaviorSubject<BaseDataViewState<AllChartDate>> = BehaviorSubject.createDefault(BaseDataViewState.initial())

    /**
     * hide() stops callers from casting back to the subject and pushing states.
     * distinctUntilChanged drops a state that equals, by equals, the one just before it, so a
     * subscriber gets the current state first and then only changes.
     */
    fun observeTypeViewState(): Observable<BaseDataViewState<GoodTypeBean>>  = mViewTypeStateSubject.hide().distinctUntilChanged()

    fun observeListViewState(): Observable<BaseDataListViewState<GoodsItem>>  = mViewListStateSubject.hide().distinctUntilChanged()

    fun getNoticeInfo(): Observable<BaseDataViewState<ArrayList<NoteBean>>>  = noticeInfoSubject.hide().distinctUntilChanged()

    /**
     * This function shares its name with the public property addMarketSubject. Kotlin allows this,
     * and the call form addMarketSubject() selects this function, which returns the hidden,
     * de-duplicated stream.
     */
    fun addMarketSubject(): Observable<BaseDataViewState<Any>>  = addMarketSubject.hide().distinctUntilChanged()
    fun wzjy1(): Observable<BaseDataViewState<HelpInfoBean>>  = wzjySubject.hide().distinctUntilChanged()
    fun help(): Observable<BaseDataViewState<HelpInfoBean>>  = helpInfoSubject.hide().distinctUntilChanged()
    fun shopChartListStateSubject(): Observable<BaseDataViewState<AllChartDate>>  = shopChartListStateSubject.hide().distinctUntilChanged()



    /**
     * Drives the chart state through loading and then success or failure. Because each startWith
     * prepends, the one written last runs first. The stream emits Idle, then Loading, then the
     * mapped repository items. For one response, the states are initial, then loading=true with
     * data null, then loading=false with the chart data.
     */
    fun getChartList() {
        // The fixed argument 1 is passed unchanged to chartList on every call.
        repo.chartList(1)
                .map {
                    // Either.Right carries the payload in b and Either.Left carries the error in
                    // a. Both become Results, so one subscriber handles both outcomes alongside
                    // the prepended Idle and Loading.
                    when (it) {
                        is Either.Right -> Result.success(it.b)
                        is Either.Left -> Result.failure(it.a)
                    }
                }
                .startWith(Result.loading())
                .startWith(Result.idle())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle -> Unit
                        is Result.Loading -> {
                            // Loading clears both error and data, so a reload removes the previous
                            // chart until the new response arrives. The subject has held a value
                            // since creation, so the throw is reached only if it holds none.
                            shopChartListStateSubject.onNext((shopChartListStateSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = true, error = null, data = null))
                        }
                        is Result.Success -> {
                            // A success clears any earlier failure, so error and
                            // data are never both set by this method.
                            shopChartListStateSubject.onNext((shopChartListStateSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = null,
                                            data = result.data))
                        }
                        is Result.Failure -> {
                            // A failure stores the error and sets data to null. The chart shown
                            // before the reload is not kept.
                            shopChartListStateSubject.onNext((shopChartListStateSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = result.error, data = null))
                        }
                    }
                }
    }

    /**
     * Unlike the other loaders, this one ignores Loading as well as Idle, so the type state never
     * shows loading=true. It goes straight from its current state to success or failure, and
     * previously loaded types stay in the state while a reload runs.
     */
    fun getGoodType() {
        repo.fetchClassType()
                .map {
                    when (it) {
                        is Either.Right -> Result.success(it.b)
                        is Either.Left -> Result.failure(it.a)
                    }
                }
                .startWith(Result.loading())
                .startWith(Result.idle())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle, is Result.Loading -> Unit
                        is Result.Success -> {
                            // Replaces the types with the new response and clears any earlier
                            // error.
                            mViewTypeStateSubject.onNext((mViewTypeStateSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = null,
                                            data = result.data))
                        }
                        is Result.Failure -> {
                            // A failed reload sets data to null, so types loaded by an earlier
                            // successful call are dropped along with the failure.
                            mViewTypeStateSubject.onNext((mViewTypeStateSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = result.error, data = null))
                        }
                    }
                }
    }

    /**
     * Delegates to getGoodList with the same id, page and state and adds no behavior of its own.
     * state defaults to 0 here as well.
     */
    fun refresh(id: String, page: Int, state: Int = 0) {
        getGoodList(id, page, state)
    }

    /**
     * pid, page and state reach fetchClassList unchanged, and state is 0 when omitted. Each call
     * starts a new subscription without disposing an earlier one. If two requests overlap, the
     * list state ends with whichever response is handled last.
     */
    fun getGoodList(pid: String, page: Int, state: Int = 0) {
        // Only the states of the latest response are kept. The previous page's items are replaced,
        // not appended, by the new data.
        repo.fetchClassList(pid, page, state)
                .map {
                    when (it) {
                        is Either.Right -> Result.success(it.b)
                        is Either.Left -> Result.failure(it.a)
                    }
                }
                .startWith(Result.loading())
                .startWith(Result.idle())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle -> Unit
                        is Result.Loading -> {
                            // data is set to null while loading, so an observer drawing the list
                            // from the state has no items until the response is handled.
                            mViewListStateSubject.onNext((mViewListStateSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value."))
                                    .copy(loading = true, error = null, data = null))
                        }
                        is Result.Success -> {
                            // Stores the new page's data and clears both loading and any previous
                            // error.
                            mViewListStateSubject.onNext((mViewListStateSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = null,
                                            data = result.data))
                        }
                        is Result.Failure -> {
                            // On failure the list data becomes null and the error is kept for the
                            // observer to show.
                            mViewListStateSubject.onNext((mViewListStateSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = result.error, data = null))
                        }
                    }
                }
    }

    /**
     * Loads notices into noticeInfoSubject, read through getNoticeInfo(). The same idle, loading,
     * then result sequence applies.
     */
    fun getNotice() {
        repo.fetchNotice()
                .map {
                    when (it) {
                        is Either.Right -> Result.success(it.b)
                        is Either.Left -> Result.failure(it.a)
                    }
                }
                .startWith(Result.loading())
                .startWith(Result.idle())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle -> Unit
                        is Result.Loading -> {
                            // Loading clears the previous notice list and error before the request
                            // completes.
                            noticeInfoSubject.onNext((noticeInfoSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = true, error = null, data = null))

                        }
                        is Result.Success -> {
                            // Stores the notice list from the response. Error is cleared, so error
                            // and data are not both set by this branch.
                            noticeInfoSubject.onNext((noticeInfoSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = null,
                                            data = result.data))
                        }
                        is Result.Failure -> {
                            // A failure drops the notice list and keeps only the error.
                            noticeInfoSubject.onNext((noticeInfoSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false,
                                            error = result.error, data = null))
                        }
                    }
                }
    }

    /**
     * Loads help info into helpInfoSubject, which is read through help(), with the same state
     * sequence as the other loaders.
     */
    fun getHelp() {
        repo.help()
                .map {
                    when (it) {
                        is Either.Right -> Result.success(it.b)
                        is Either.Left -> Result.failure(it.a)
                    }
                }
                .startWith(Result.loading())
                .startWith(Result.idle())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle -> Unit
                        is Result.Loading -> {
                            // Loading clears both data and error, so an observer sees an empty,
                            // loading help state first.
                            helpInfoSubject.onNext((helpInfoSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = true, error = null, data = null))

                        }
                        is Result.Success -> {
                            helpInfoSubject.onNext((helpInfoSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = null,
                                            data = result.data))
                        }
                        is Result.Failure -> {
                            // A failure replaces any earlier help data with null and stores the
                            // error.
                            helpInfoSubject.onNext((helpInfoSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false,
                                            error = result.error, data = null))
                        }
                    }
                }
    }

    /**
     * Fills wzjySubject, read through wzjy1(). It carries the same HelpInfoBean type as getHelp
     * but uses its own subject, so the two loads never overwrite each other's state.
     */
    fun wzjy() {
        repo.wzjy()
                .map {
                    when (it) {
                        is Either.Right -> Result.success(it.b)
                        is Either.Left -> Result.failure(it.a)
                    }
                }
                .startWith(Result.loading())
                .startWith(Result.idle())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle -> Unit
                        is Result.Loading -> {
                            // Loading clears the earlier wzjy data and error.
                            wzjySubject.onNext((wzjySubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = true, error = null, data = null))
                        }
                        is Result.Success -> {
                            wzjySubject.onNext((wzjySubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = null,
                                            data = result.data))
                        }
                        is Result.Failure -> {
                            // A failure leaves data null and keeps only the error.
                            wzjySubject.onNext((wzjySubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false,
                                            error = result.error, data = null))
                        }
                    }
                }
    }


    /**
     * No argument is checked or converted here. All six strings reach repo.addMarket as given and
     * in the same order, and each call starts its own request.
     */
    fun addMarket(pid: String, cnt: String, psfs: String, ztid: String, ztsj: String, thhm: String) {
        repo.addMarket(pid, cnt, psfs, ztid, ztsj, thhm)
                .map {
                    when (it) {
                        is Either.Right -> Result.success(it.b)
                        is Either.Left -> Result.failure(it.a)
                    }
                }
                .startWith(Result.loading())
                .startWith(Result.idle())
                .onErrorReturn { Result.failure(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { result ->
                    when (result) {
                        is Result.Idle -> Unit
                        is Result.Loading -> {
                            // Loading clears data and error, so an observer can tell a running
                            // request from a finished one by loading alone.
                            addMarketSubject.onNext((addMarketSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = true, error = null, data = null))
                        }
                        is Result.Success -> {
                            // The success payload is typed Any and stored as returned. Observers
                            // that only need to know the call succeeded can check for
                            // loading=false with no error.
                            addMarketSubject.onNext((addMarketSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false, error = null,
                                            data = result.data))
                        }
                        is Result.Failure -> {
                            // A failure stores the error with data null. An earlier successful
                            // result is not kept.
                            addMarketSubject.onNext((addMarketSubject.value
                                    ?: throw NullPointerException("BehaviorSubject<${BaseDataViewState::class.java}> not contain value."))
                                    .copy(loading = false,
                                            error = result.error, data = null))
                        }
                    }
                }
    }


    /**
     * The factory ignores modelClass and always builds a MallShopViewModel with the repository it
     * was given. The cast to T is unchecked, so the factory must only be used to request
     * MallShopViewModel.
     */
    class HomeViewModelFactory(private val repo: MallShopRepository) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MallShopViewModel(repo) as T
        }
    }

    companion object {
        /**
         * ViewModelProviders.of scopes the instance to the fragment's ViewModelStore. The first
         * call creates it through HomeViewModelFactory. Later calls for the same fragment return
         * that same instance, and the repo passed on those calls is not used.
         */
        fun instance(fragment: Fragment, repo: MallShopRepository): MallShopViewModel {
            return ViewModelProviders.of(fragment, HomeViewModelFactory(repo))
                    .get(MallShopViewModel::class.java)
        }
    }
}
