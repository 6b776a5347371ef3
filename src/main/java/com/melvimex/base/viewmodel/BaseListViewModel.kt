/*
 * Loads a list page by page from Flowable sources that subclasses override, and publishes each
 * stage as a copy of the latest BaseDataListViewState held in a BehaviorSubject. A loading view
 * must be attached first: it registers a LoadService that shows loading, empty, error or timeout
 * placeholders and calls refresh on reload. The refresh methods reset the page counter to 1 and
 * then call a loadMore variant, which takes the current page, advances the counter, and moves it
 * back if that request fails. Views read states from observeViewState and switch placeholders with
 * showSuccess, showEmpty and showError.
 */
package com.melvimex.base.viewmodel

import android.view.View
import arrow.core.Either
import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.http.entity.BaseList
import com.melvimex.base.loadsir.callback.Callback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieEmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.callback.TimeoutCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.viewstate.BaseDataListViewState
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.uber.autodispose.AutoDispose
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Base ViewModel that loads list data page by page and publishes it as [BaseDataListViewState].
 */
abstract class BaseListViewModel<T : Any> : BaseViewModel() {

    /**
     * Set only by attachLoadingView; the show methods and the reload listener throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var loadService: LoadService<Any>

    /**
     * Kept so showSuccess can also finish refresh and load-more animations when the target is a
     * RefreshLayout.
     */
    private lateinit var mTargetView: View

    /**
     * Read by the reload listener when a reload happens; only the two-argument attachLoadingView
     * overload changes it.
     */
    private var needRefresh: Boolean = true

    /**
     * One-based number of the next page to request; a fetch uses this value and then increments
     * it.
     */
    private var page: Int = 1

    /**
     * Negative selects fetchDataSource(page), otherwise fetchDataSource(id, page); only
     * refresh(id) sets it, and it is never reset.
     */
    private var id: Long = -1L

    /**
     * Seeded with an initial state so value is never null; the NullPointerException branches below
     * rely on this.
     */
    private val mViewStateSubject = BehaviorSubject.createDefault(
        BaseDataListViewState.initial<T>()
    )

    /**
     * Default sources return null, and loadMore applies !!, so a subclass must override the
     * variant that its id or argument choice reaches.
     */
    open fun fetchDataSource(page: Int): Flowable<Either<Errors, List<T>>>? = null

    open fun fetchDataSource(page: Int, vararg args: Any): Flowable<Either<Errors, List<T>>>? =
        null

    open fun fetchDataSource(id: Long, page: Int): Flowable<Either<Errors, List<T>>>? = null

    /**
     * Used only by loadMore(vararg); BaseList supplies both the page list and the total count.
     */
    open fun fetchDataSourceByBaseList(page: Int, vararg args: Any): Flowable<Either<Errors, BaseList<T>>>? =
        null

    /**
     * hide stops callers from casting back to the subject, and distinctUntilChanged skips a state
     * equal to the one before it.
     */
    fun observeViewState(): Observable<BaseDataListViewState<T>> =
        mViewStateSubject.hide().distinctUntilChanged()

    fun attachLoadingView(
        view: View,
        needRefresh: Boolean = true
    ) {
        // Stored before registration so the reload listener sees this value.
        this.needRefresh = needRefresh
        attachLoadingView(view, LottieLoadingCallback::class.java)
    }

    fun attachLoadingView(
        view: View,
        clazz: Class<out Callback?>
    ) {
        mTargetView = view
        // newInstance needs a public no-argument constructor on clazz; that class is also the
        // placeholder shown first.
        val loadSir = LoadSir.Builder()
            .addCallback(TimeoutCallback())
            .addCallback(ErrorCallback())
            .addCallback(LottieEmptyCallback())
            .addCallback(LottieLoadingCallback())
            .addCallback(clazz.newInstance())
            .setDefaultCallback(clazz)
            .build()
        loadService = loadSir.register(view,
            Callback.OnReloadListener {
                if (needRefresh) {
                    refresh()
                    // After starting the reload, the same placeholder is shown again until the
                    // view switches it.
                    loadService.showCallback(clazz)
                }
            }
        )
    }

    fun showSuccess() {
        loadService.showSuccess()
        // Re-enables refresh and load-more on a RefreshLayout target and ends both of its
        // animations.
        if (mTargetView is RefreshLayout) {
            (mTargetView as RefreshLayout).run {
                setEnableRefresh(true)
                setEnableLoadMore(true)
                finishLoadMore()
                finishRefresh()
            }
        }
    }

    fun showEmpty() = loadService.showCallback(LottieEmptyCallback::class.java)

    fun showError() = loadService.showCallback(ErrorCallback::class.java)

    /**
     * Goes through the id-based loadMore() path, not the BaseList path.
     */
    open fun refresh() {
        this.page = 1
        loadMore()
    }

    /**
     * Resets to page 1 and loads through fetchDataSourceByBaseList with the given arguments.
     */
    fun refresh(vararg args: Any) {
        this.page = 1
        loadMore(*args)
    }

    /**
     * The id stays for later refresh and loadMore calls.
     */
    fun refresh(id: Long) {
        this.id = id
        refresh()
    }

    /**
     * The stream emits idle, then loading (startWith prepends in reverse order), then success or
     * failure mapped from Either; onErrorReturn turns stream errors into failures, and AutoDispose
     * ends the subscription with the view model.
     */
    fun loadMore(vararg args: Any) {
        // Post-increment: if page is 3, page 3 is requested and page becomes 4.
        val currentPage: Int = page++

        fetchDataSourceByBaseList(currentPage, *args)!!
            .map { either ->
                when (either) {
                    is Either.Right -> Result.success(either.b)
                    is Either.Left -> Result.failure(either.a)
                }
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { value ->
                when (value) {
                    is Result.Idle -> Unit
                    is Result.Loading -> {
                        // Loading clears data, error and total; refresh is true only for page 1,
                        // and page reports the next page number.
                        mViewStateSubject.value
                            ?.copy(
                                loading = true,
                                refresh = currentPage == 1,
                                page = page,
                                error = null,
                                data = null,
                                total = 0
                            )
                            ?.also(mViewStateSubject::onNext) //show loading
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                    }
                    is Result.Success -> {
                        // a full page (10 or more items) means more data may follow
                        mViewStateSubject.value
                            ?.copy(
                                loading = false,
                                refresh = currentPage == 1,
                                page = page,
                                hasMore = value.data.list.size >= 10,
                                error = null,
                                total = value.data.all,
                                data = value.data.list
                            )
                            ?.also(mViewStateSubject::onNext) //show value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                    }
                    is Result.Failure -> {
                        // Steps back only if no other load has advanced page since, so a retry
                        // asks again for the failed page: 3 fails, 4 becomes 3, but 5 stays.
                        if (page == currentPage + 1) page = currentPage
                        mViewStateSubject.value
                            ?.copy(
                                loading = false,
                                refresh = currentPage == 1,
                                page = page,
                                error = value.error,
                                data = null,
                                total = 0
                            )
                            ?.also(mViewStateSubject::onNext) //show error
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                    }
                }
            }
    }

    /**
     * Same stage handling as the BaseList path, but it takes data from a plain List and never
     * touches total.
     */
    fun loadMore() {

        // Read before the increment on the next line, so it names the page being requested.
        val currentPage: Int = page

        // The when yields a nullable Flowable, and !! throws if the selected source is not
        // overridden.
        when (id < 0) {
            true -> fetchDataSource(page++)
            false -> fetchDataSource(id, page++)
        }!!.map { either ->
            when (either) {
                is Either.Right -> Result.success(either.b)
                is Either.Left -> Result.failure(either.a)
            }
        }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { value ->
                when (value) {
                    is Result.Idle -> Unit
                    is Result.Loading -> {
                        // Unlike the BaseList path, this leaves `total` at its previous value.
                        mViewStateSubject.value
                            ?.copy(
                                loading = true,
                                refresh = currentPage == 1,
                                page = page,
                                error = null,
                                data = null
                            )
                            ?.also(mViewStateSubject::onNext) //show loading
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                    }
                    is Result.Success -> {
                        // a full page (10 or more items) means more data may follow
                        mViewStateSubject.value
                            ?.copy(
                                loading = false,
                                refresh = currentPage == 1,
                                page = page,
                                hasMore = value.data.size >= 10,
                                error = null,
                                data = value.data
                            )
                            ?.also(mViewStateSubject::onNext) //show value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                    }
                    is Result.Failure -> {
                        // Same rollback as the BaseList path: page returns to the failed page only
                        // if no later load has moved it.
                        if (page == currentPage + 1) page = currentPage
                        mViewStateSubject.value
                            ?.copy(
                                loading = false,
                                refresh = currentPage == 1,
                                page = page,
                                error = value.error,
                                data = null
                            )
                            ?.also(mViewStateSubject::onNext) //show error
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                    }
                }
            }
    }
}
