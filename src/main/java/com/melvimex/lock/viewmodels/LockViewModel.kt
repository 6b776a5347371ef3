/*
 * Holds lock-screen state as BehaviorSubjects and exposes each one as a read-only, de-duplicated
 * Observable. Every action method follows the same path: call a LockRepository stream, map each
 * item to a Result, prepend a loading marker, turn stream errors into a failure, and bind the
 * subscription to this view model's AutoDispose scope. Each subscription then writes a copy of
 * that subject's current state: loading, success with data, or failure with an error. Callers
 * should subscribe through the getters, because a BehaviorSubject replays its latest state to late
 * subscribers. The door-open actions share one subject, while the token lookup reports through
 * callbacks instead.
 */
package com.melvimex.lock.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import arrow.core.Either
import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.lock.entity.LockTitle
import com.melvimex.lock.entity.NoticeBean
import com.melvimex.lock.entity.PassWordBean
import com.melvimex.lock.repository.LockRepository
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

class LockViewModel(private val repo:LockRepository):BaseViewModel() {
    /**
     * Every subject starts with an initial state, so valueOrException always finds a value and
     * each getter emits at once on subscription.
     */
    private val mViewStateSubject:BehaviorSubject<CommViewState<LockTitle>> = BehaviorSubject.createDefault(CommViewState.initial())
    /**
     * Both open(pwd) and openDevice write here, so the latest result from either call is what
     * observers see.
     */
    private val openStateSubject:BehaviorSubject<BaseDataViewState<Any>> = BehaviorSubject.createDefault(BaseDataViewState.initial())
    private val updateShortStateSubject:BehaviorSubject<BaseDataViewState<PassWordBean>> = BehaviorSubject.createDefault(BaseDataViewState.initial())
    private val getShortStateSubject:BehaviorSubject<BaseDataViewState<PassWordBean>> = BehaviorSubject.createDefault(BaseDataViewState.initial())
    private val fetchNoticesStateSubject:BehaviorSubject<BaseDataViewState<NoticeBean>> = BehaviorSubject.createDefault(BaseDataViewState.initial())

    fun observerTitleViewState(): Observable<CommViewState<LockTitle>> {
        // hide() keeps callers from pushing states into the subject, and distinctUntilChanged
        // drops a state equal to the previous one.
        return mViewStateSubject.hide().distinctUntilChanged()
    }
    /**
     * This zero-argument getter shares its name with the action open(pwd); the parameter list
     * decides which one is called.
     */
    fun open(): Observable<BaseDataViewState<Any>> {
       return openStateSubject.hide().distinctUntilChanged()
    }
    fun updateShort(): Observable<BaseDataViewState<PassWordBean>> {
        return updateShortStateSubject.hide().distinctUntilChanged()
    }
    fun getShort(): Observable<BaseDataViewState<PassWordBean>> {
        return getShortStateSubject.hide().distinctUntilChanged()
    }
    fun fetchNotices(): Observable<BaseDataViewState<NoticeBean>> {
        return fetchNoticesStateSubject.hide().distinctUntilChanged()
    }

    // Current value of the subject, which always holds one since it is created with a default
    private inline fun <reified T : Any> BehaviorSubject<T>.valueOrException(): T {
        return value ?: throw NullPointerException("BehaviorSubject<${T::class.java}> not contain value.")
    }

    fun fetchLockHeader(){
        // Unlike the other actions, this one has no idle marker, so the emission order is loading
        // first, then one state per repository item.
        repo.fetchLockHeader().map {
            Result.success(it)
        }.startWith(Result.loading()).onErrorReturn {
            Result.failure(it)
        }.`as`(AutoDispose.autoDisposable(this as ScopeProvider)).subscribe(Consumer { result->
            when(result){
                is Result.Idle -> Unit
                is Result.Loading ->{
                    // Entering loading clears both the old error and the old data, so a screen
                    // never shows stale results next to a spinner.
                    mViewStateSubject.onNext(mViewStateSubject.valueOrException().copy(loading = true, error = null, data = null))
                }
                is Result.Success ->{
                    // The current state is read first so that fields other than loading, error and
                    // data carry over through copy.
                    val state = mViewStateSubject.valueOrException()
                    mViewStateSubject.onNext(state.copy(loading = false, error = null, data = result.data))
                }
                is Result.Failure ->{
                    mViewStateSubject.onNext(mViewStateSubject.valueOrException().copy(loading = false, error = result.error, data = null))
                }
            }
        })
    }


    /**
     * Maps Either.Left to a failure carrying the Errors value and Either.Right to a success. A
     * repository-level error therefore reaches observers through the same Failure branch as a
     * thrown exception.
     */
    private fun toResult(either: Either<Errors, Any>): Result<Any> {
        return when(either){
            is Either.Left -> Result.failure(either.a)
            is Either.Right -> Result.success(either.b)
        }
    }
    /**
     * Works the same way as toResult but keeps the PassWordBean type, so the getShort and
     * updateShort states stay typed.
     */
    private fun toPassWordResult(either: Either<Errors, PassWordBean>): Result<PassWordBean> {
        return when(either){
            is Either.Left -> Result.failure(either.a)
            is Either.Right -> Result.success(either.b)
        }
    }

    /**
     * Works the same way for notice results, keeping NoticeBean as the success type.
     */
    private fun toNoticeResult(either: Either<Errors, NoticeBean>):Result<NoticeBean>{
        return when(either){
            is Either.Left -> Result.failure(either.a)
            is Either.Right -> Result.success(either.b)
        }
    }

    fun open(pwd:String){
        repo.open(pwd).map {
            toResult(it)
        }.startWith(Result.loading()).startWith(Result.idle()).onErrorReturn {
            Result.failure(it)
        }.`as`(AutoDispose.autoDisposable(this as ScopeProvider)).subscribe(Consumer { result->
            when(result){
                is Result.Idle -> Unit
                is Result.Loading ->{
                    openStateSubject.onNext(openStateSubject.valueOrException().copy(loading = true, error = null, data = null))
                }
                is Result.Success ->{
                    val state = openStateSubject.valueOrException()
                    openStateSubject.onNext(state.copy(loading = false, error = null, data = result.data))
                }
                is Result.Failure ->{
                    openStateSubject.onNext(openStateSubject.valueOrException().copy(loading = false, error = result.error, data = null))
                }
            }
        })
    }
    //远程开锁
    fun openDevice(device:String){
        // The device string goes to the repository as it is. The resulting states go to the same
        // subject as open(pwd).
        repo.openDevice(device).map {
            toResult(it)
        }.startWith(Result.loading()).startWith(Result.idle()).onErrorReturn {
            Result.failure(it)
        }.`as`(AutoDispose.autoDisposable(this as ScopeProvider)).subscribe(Consumer { result->
            when(result){
                is Result.Idle -> Unit
                is Result.Loading ->{
                    openStateSubject.onNext(openStateSubject.valueOrException().copy(loading = true, error = null, data = null))
                }
                is Result.Success ->{
                    val state = openStateSubject.valueOrException()
                    openStateSubject.onNext(state.copy(loading = false, error = null, data =result.data))
                }
                is Result.Failure ->{
                    openStateSubject.onNext(openStateSubject.valueOrException().copy(loading = false, error = result.error, data = null))
                }
            }
        })
    }
    //获取密码
    fun getShortPassWord(device:String){
        // Loading clears any earlier password data in getShortStateSubject until the repository
        // answers.
        repo.getShort(device).map {
            toPassWordResult(it)
        }.startWith(Result.loading()).startWith(Result.idle()).onErrorReturn {
            Result.failure(it)
        }.`as`(AutoDispose.autoDisposable(this as ScopeProvider)).subscribe(Consumer { result->
            when(result){
                is Result.Idle -> Unit
                is Result.Loading ->{
                    getShortStateSubject.onNext(getShortStateSubject.valueOrException().copy(loading = true, error = null, data = null))
                }
                is Result.Success ->{
                    val state = getShortStateSubject.valueOrException()
                    getShortStateSubject.onNext(state.copy(loading = false, error = null, data =result.data))
                }
                is Result.Failure ->{
                    getShortStateSubject.onNext(getShortStateSubject.valueOrException().copy(loading = false, error = result.error, data = null))
                }
            }
        })
    }
    //更新密码
    fun updateShortPassWord(scope :Int,device:String){
        // scope and device are passed straight to the repository. The updated PassWordBean
        // replaces whatever the update subject held.
        repo.updateShort(scope,device).map {
            toPassWordResult(it)
        }.startWith(Result.loading()).startWith(Result.idle()).onErrorReturn {
            Result.failure(it)
        }.`as`(AutoDispose.autoDisposable(this as ScopeProvider)).subscribe(Consumer { result->
            when(result){
                is Result.Idle -> Unit
                is Result.Loading ->{
                    updateShortStateSubject.onNext(updateShortStateSubject.valueOrException().copy(loading = true, error = null, data = null))
                }
                is Result.Success ->{
                    val state = updateShortStateSubject.valueOrException()
                    updateShortStateSubject.onNext(state.copy(loading = false, error = null, data = result.data))
                }
                is Result.Failure ->{
                    updateShortStateSubject.onNext(updateShortStateSubject.valueOrException().copy(loading = false, error = result.error, data = null))
                }
            }
        })
    }

    fun fetchNotices(pge:Int){
        // Each call replaces the notice data instead of adding to it. For example, fetching page 2
        // after page 1 leaves only the page-2 NoticeBean in the state.
        repo.fetchNotices(pge).map {
            toNoticeResult(it)
        }.startWith(Result.loading()).startWith(Result.idle()).onErrorReturn {
            Result.failure(it)
        }.`as`(AutoDispose.autoDisposable(this as ScopeProvider)).subscribe(Consumer { result->
            when(result){
                is Result.Idle -> Unit
                is Result.Loading ->{
                    fetchNoticesStateSubject.onNext(fetchNoticesStateSubject.valueOrException().copy(loading = true, error = null, data = null))
                }
                is Result.Success ->{
                    val state = fetchNoticesStateSubject.valueOrException()
                    fetchNoticesStateSubject.onNext(state.copy(loading = false, error = null, data = result.data))
                }
                is Result.Failure ->{
                    fetchNoticesStateSubject.onNext(fetchNoticesStateSubject.valueOrException().copy(loading = false, error = result.error, data = null))
                }
            }
        })
    }


    /**
     * Reports through callbacks instead of a subject, so no state is kept. kotlin.Result is
     * written in full because Result refers to the imported HTTP type.
     */
    fun GetSDKToken(onSuccess:(token:String) -> Unit, onFailed:(Throwable)->Unit){
        // observeOn comes before map and subscribe, so onSuccess and onFailed run on the UI
        // scheduler.
        repo.fetchSDKToken().observeOn(RxSchedulers.ui).map {
            kotlin.Result.success(it)
        }.onErrorReturn {
            kotlin.Result.failure(it)
        }.`as`(AutoDispose.autoDisposable(this as ScopeProvider)).subscribe(Consumer { result->
            if(result.isSuccess){
                onSuccess(result.getOrThrow())
            }else{
                // This branch is reached only when isSuccess is false, so exceptionOrNull holds
                // the throwable that was caught above.
                onFailed(result.exceptionOrNull()!!)
            }
        })
    }

    companion object {
        /**
         * ViewModelProviders keeps one LockViewModel per owner. The factory, and so repo, is used
         * only when this owner has no instance yet.
         */
        fun instance(fragment: Fragment, repo: LockRepository): LockViewModel {
            return ViewModelProviders.of(fragment, LockViewModelFactory(repo)).get(LockViewModel::class.java)
        }

        /**
         * Works the same way for an activity, so the view model lives with the activity instead of
         * a single fragment.
         */
        fun instance(fragment: AppCompatActivity, repo: LockRepository): LockViewModel {
            return ViewModelProviders.of(fragment, LockViewModelFactory(repo)).get(LockViewModel::class.java)
        }
    }
}
