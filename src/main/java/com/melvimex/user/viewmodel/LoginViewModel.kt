/*
 * Drives the login screens by turning repository calls into view states. Each action checks its
 * input, runs a repository observable, wraps the outcome in Result values and folds them into one
 * of several BehaviorSubjects that the UI watches through the observe methods. Every subject is
 * seeded with an initial state, so each update reads the current value with value!! and copies it,
 * changing only the fields it names. Most pipelines emit Idle, then Loading, then Success or
 * Failure, and turn stream errors into Failure. The WeChat binding and IM login report through
 * caller-supplied callbacks instead of a subject.
 */
package com.melvimex.user.viewmodel

import arrow.core.Either
import com.melvimex.base.entity.WechatUserInfo
import com.melvimex.base.http.Errors
import com.melvimex.base.http.Result
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.entity.UserAccessToken
import com.melvimex.comm.manager.UserManager
import com.melvimex.user.repository.LoginRepository
import com.melvimex.user.viewstate.LoginCodeViewState
import com.melvimex.user.viewstate.LoginViewState
import com.uber.autodispose.AutoDispose
import io.reactivex.subjects.BehaviorSubject

class LoginViewModel(private val repo: LoginRepository) : BaseViewModel() {
    /**
     * Main state shared by password login, code login, register, local auto-login, and the
     * empty-phone error from sendVerificationCode.
     */
    private val mViewStateSubject = BehaviorSubject.createDefault(LoginViewState.initial())
    /**
     * Holds only WeChat login results, kept apart from the main state.
     */
    private val mViewThridStateSubject = BehaviorSubject.createDefault(LoginViewState.initial())
    /**
     * State of the verification-code request; its code field holds the value the repository
     * returned.
     */
    private val mViewStateCodeSubject = BehaviorSubject.createDefault(LoginCodeViewState.initial())
    /**
     * Logout progress and result.
     */
    private val mViewStateLogoutSubject =
        BehaviorSubject.createDefault(BaseUploadViewState.initial<String>())
    private val mViewStateClearMemorySubject =
        BehaviorSubject.createDefault(CommViewState.initial<String>())
    /**
     * Result of a login or pay password change made through updatePwd.
     */
    private val mUpdateViewStateSubject =
        BehaviorSubject.createDefault(CommViewState.initial<BaseResult>())


    /**
     * hide() stops callers from casting back to the subject and pushing states.
     * distinctUntilChanged drops a copy equal to the last one. For example, Idle and Loading
     * usually produce the same copy with loading on, so observers see only the first.
     * BehaviorSubject also replays the latest state to each new observer.
     */
    fun observeViewState() = mViewStateSubject.hide().distinctUntilChanged()

    fun observeViewCodeState() = mViewStateCodeSubject.hide().distinctUntilChanged()

    fun observeThirdViewState() = mViewThridStateSubject.hide().distinctUntilChanged()

    fun observeLogoutViewState() = mViewStateLogoutSubject.hide().distinctUntilChanged()

    fun observeUpdateViewState() = mUpdateViewStateSubject.hide().distinctUntilChanged()

    fun observeClearMemoryViewState() = mViewStateClearMemorySubject.hide().distinctUntilChanged()


    /**
     * 处理自动跳转业务Event Used
     */
    fun onAutoLoginEventUsed() {
        // Clears the user and resets autoNavigationHandled, so a later observer that gets the
        // replayed latest state receives no user to act on again.
        mViewStateSubject.onNext(
            mViewStateSubject.value!!.copy(
                isLoading = false,
                exception = null,
                userInfo = null,
                autoNavigationHandled = false
            )
        )
    }

    /**
     * switch 登录/注册
     */
    fun switch_() {
        // Flips isRegister, so false becomes true and true becomes false. The same copy clears the
        // loading flag, error and user, so a result from the old mode does not carry over.
        val login = mViewStateSubject.value!!
        mViewStateSubject.onNext(
            login
                .copy(
                    isLoading = false,
                    exception = null,
                    userInfo = null,
                    isRegister = !login.isRegister,
                    autoNavigationHandled = false
                )
        )
    }

    /**
     * 检查本地保存的用户是否需要自动登录
     */
    fun fetchLocalCurrentUser() {
        // Marks loading and drops any old user before asking the repository.
        mViewStateSubject.onNext(mViewStateSubject.value!!.copy(isLoading = true, userInfo = null))

        repo.fetchCurrentLocalUser()
            .map {
                // Registers the user with UserManager as a side effect inside map, before the
                // Success reaches the state. The cast lets onErrorReturn below produce a Failure
                // of the same Result<UserInfo> type.
                UserManager.doLogin(it)
                Result.success(it) as Result<UserInfo>
            }
            .doOnComplete {
                mViewStateSubject.onNext(
                    mViewStateSubject.value!!.copy(isLoading = false, exception = null, userInfo = null)
                )
            }
            .onErrorReturn {
                Result.failure(it)
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                onStateNext(it)
            }
    }

    /**
     * 校验登录和注册提交
     * tpe: 0 密码登录, 1 验证码登录, 2 注册
     */
    fun disPatchLoginAndRegister(tpe: Int, phone: String?, password: String?, code: String?) {
        // A tpe of 0 uses phone and password, 1 uses phone and code, and 2 uses all three. Any
        // other value does nothing.
        when (tpe) {
            0 -> {
                login(phone, password)
            }
            1 -> {
                loginWithCode(phone, code)
            }
            2 -> {
                register(phone, password, code)
            }
        }
    }

    fun sendVerificationCode(phone: String?, tpe: Int) {
        // The empty-phone error goes to the main login state, not the code state, so observers of
        // observeViewCodeState see no change.
        if (phone.isNullOrEmpty()) {
            mViewStateSubject.onNext(
                mViewStateSubject.value!!.copy(
                    isLoading = false,
                    exception = Errors.EmptyInputError("手机号码不能为空"),
                    userInfo = null,
                    autoNavigationHandled = false
                )
            )
            return
        }
        // Shows loading at once. The Idle and Loading items prepended below then repeat the same
        // state.
        mViewStateCodeSubject.onNext(
            mViewStateCodeSubject.value!!.copy(isLoading = true, exception = null, code = null)
        )
        repo.sendVerificationCode(phone, tpe)
            .map {
                // Right carries the value that ends up in the state's code field, and Left carries
                // the error.
                when (it) {
                    is Either.Right -> Result.success(it.b)
                    is Either.Left -> Result.failure(it.a)
                }
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this)).subscribe { it ->
                when (it) {
                    is Result.Loading -> {
                        mViewStateCodeSubject.onNext(
                            mViewStateCodeSubject.value!!.copy(isLoading = true, exception = null, code = null)
                        )
                    }
                    is Result.Idle -> {
                        mViewStateCodeSubject.onNext(
                            mViewStateCodeSubject.value!!.copy(isLoading = true, exception = null, code = null)
                        )
                    }
                    is Result.Failure -> {
                        mViewStateCodeSubject.onNext(
                            mViewStateCodeSubject.value!!.copy(
                                isLoading = false,
                                exception = it.error,
                                code = null
                            )
                        )
                    }
                    is Result.Success -> {
                        // Success stores the returned value as code and clears loading and error.
                        mViewStateCodeSubject.onNext(
                            mViewStateCodeSubject.value!!.copy(
                                isLoading = false,
                                exception = null,
                                code = it.data
                            )
                        )
                    }
                }
            }
    }


    /**
     * register
     */
    private fun register(phone: String?, password: String?, code: String?) {
        // All three fields must be non-empty. A null or empty value in any of them stops here with
        // the same message as password login.
        if (phone.isNullOrEmpty() || password.isNullOrEmpty() || code.isNullOrEmpty()) {
            mViewStateSubject.onNext(
                mViewStateSubject.value!!.copy(
                    isLoading = false,
                    exception = Errors.EmptyInputError("用户名或密码不能为空"),
                    userInfo = null,
                    autoNavigationHandled = false
                )
            )
            return
        }
        // Registration uses the verification-code endpoint with a password. loginWithCode calls
        // the same endpoint with null instead.
        repo.loginWithVerificationCode(phone, code, password)
            .map {
                when (it) {
                    is Either.Right -> Result.success(it.b)
                    is Either.Left -> Result.failure(it.a)
                }
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(AutoDispose.autoDisposable(this)).subscribe { onStateNext(it) }
    }

    fun bindWechat(
        phone: String,
        code: String,
        psd: String,
        wechatUserInfo: WechatUserInfo,
        onLoading: () -> Unit,
        onSuccess: (UserInfo) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // Profile fields sent to updateUser. Both wxn and nickname take the WeChat nickname, and
        // owx takes the openid.
        val mameParams = HashMap<String, Any>()
        mameParams["owx"] = wechatUserInfo.openid
        mameParams["wxn"] = wechatUserInfo.nickname
        mameParams["nickname"] = wechatUserInfo.nickname
        mameParams["head_url"] = wechatUserInfo.headimgurl
        // Set by the first map and read by flatMap. This works because flatMap handles an item
        // only after map has finished with it.
        var token = ""
        repo.loginWithVerificationCode(phone, code, psd)
            .map {
                when (it) {
                    is Either.Right -> {
                        // A missing token throws, and a Left rethrows its error. Either way
                        // updateUser is never called, and onErrorReturn turns the throwable into a
                        // Failure that reaches onFailed.
                        token = it.b.token ?: throw NullPointerException()
                    }
                    is Either.Left -> throw it.a
                }
            }
            .flatMap { repo.updateUser(mameParams, token) }
            .observeOn(RxSchedulers.ui)
            .map { result ->
                Result.success(result)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Idle is ignored and each other outcome calls one callback. onSuccess receives
                // the UserInfo returned by updateUser, not the login result.
                when (it) {
                    is Result.Idle -> Unit
                    is Result.Loading -> onLoading()
                    is Result.Failure -> onFailed(it.error)
                    is Result.Success -> onSuccess(it.data)
                }
            }

    }

    /**
     * 登录
     */
    fun login(phone: String?, password: String?) {

        // Both phone and password must be non-empty, otherwise the error goes into the main state
        // and nothing is sent.
        if (phone.isNullOrEmpty() || password.isNullOrEmpty()) {
            mViewStateSubject.onNext(
                mViewStateSubject.value!!.copy(
                    isLoading = false,
                    exception = Errors.EmptyInputError("用户名或密码不能为空"),
                    userInfo = null,
                    autoNavigationHandled = false
                )
            )
            return
        }

        // Same Idle, Loading, result sequence as the other login flows, folded by onStateNext into
        // the main state.
        repo.loginWithPwd(phone, password)
            .map {
                when (it) {
                    is Either.Right -> Result.success(it.b)
                    is Either.Left -> Result.failure(it.a)
                }
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                onStateNext(it)
            }
    }

    private fun loginWithCode(phone: String?, code: String?) {
        // Phone and code are both required. The password slot of the shared endpoint is passed as
        // null below.
        if (phone.isNullOrEmpty() || code.isNullOrEmpty()) {
            mViewStateSubject.onNext(
                mViewStateSubject.value!!.copy(
                    isLoading = false,
                    exception = Errors.EmptyInputError("手机号或验证码不能为空"),
                    userInfo = null,
                    autoNavigationHandled = false
                )
            )
            return
        }

        repo.loginWithVerificationCode(phone, code, null)
            .map {
                when (it) {
                    is Either.Right -> Result.success(it.b)
                    is Either.Left -> Result.failure(it.a)
                }
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                onStateNext(it)
            }
    }

    fun loginIM(
        phone: String?,
        password: String?,
        onSuccess: () -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // Checks only for null, so empty strings still reach the repository. A null argument
        // returns with no callback at all.
        if (phone == null || password == null) return

        repo.loginIM(phone, password)
            .map {
                when (it) {
                    is Either.Right -> Result.success(it.b)
                    is Either.Left -> Result.failure(it.a)
                }
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
            .onErrorReturn {
                Result.failure(it)
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Only Success and Failure reach the caller. Idle and Loading are dropped.
                when (it) {
                    is Result.Loading -> {
                    }
                    is Result.Success -> {
                        onSuccess()
                    }
                    is Result.Idle -> {
                    }
                    is Result.Failure -> {
                        onFailed(it.error)
                    }
                }
            }

    }

    /**
     * Folds a Result<UserInfo> into the main state. Idle and Loading both show loading with no
     * error or user, Failure stores the error, and Success stores the user. autoNavigationHandled
     * is left as it was.
     */
    private fun onStateNext(it: Result<UserInfo>) {
        when (it) {
            is Result.Loading -> {
                mViewStateSubject.onNext(
                    mViewStateSubject.value!!.copy(
                        isLoading = true,
                        exception = null,
                        userInfo = null
                    )
                )
            }
            is Result.Idle -> {
                mViewStateSubject.onNext(
                    mViewStateSubject.value!!.copy(
                        isLoading = true,
                        exception = null,
                        userInfo = null
                    )
                )
            }
            is Result.Failure -> {
                mViewStateSubject.onNext(
                    mViewStateSubject.value!!.copy(
                        isLoading = false,
                        exception = it.error,
                        userInfo = null
                    )
                )
            }
            is Result.Success -> {
                mViewStateSubject.onNext(
                    mViewStateSubject.value!!.copy(
                        isLoading = false,
                        exception = null,
                        userInfo = it.data
                    )
                )
            }
        }
    }

    fun onStateNext2(state: Result<UserAccessToken>) {
    }

    fun logout() {
        // Only Loading is prepended here, so the stream starts with Loading, and the Idle branch
        // below cannot be reached from this chain.
        repo.logout()
            .map {
                Result.success(it)
            }
            .startWith(Result.loading())
            .onErrorReturn {
                Result.failure(it)
            }
            .`as`(
                AutoDispose.autoDisposable(this)
            )
            .subscribe { it ->
                when (it) {
                    is Result.Idle -> Unit
                    is Result.Loading -> {
                        mViewStateLogoutSubject.onNext(
                            mViewStateLogoutSubject.value!!.copy(
                                loading = true,
                                errors = null,
                                data = null
                            )
                        )
                    }
                    is Result.Failure -> {
                        mViewStateLogoutSubject.onNext(
                            mViewStateLogoutSubject.value!!.copy(
                                loading = false,
                                errors = null,
                                data = null
                            )
                        )
                    }
                    is Result.Success -> {
                        // The value the repository returned for logout is stored as data and
                        // loading is cleared.
                        mViewStateLogoutSubject.onNext(
                            mViewStateLogoutSubject.value!!.copy(
                                loading = false,
                                errors = null,
                                data = it.data
                            )
                        )
                    }
                }
            }
    }


    fun loginWithWechat(code: String) {
        // onErrorReturn comes before startWith here, but the effect matches the other flows:
        // Loading first, then Success or a Failure built from the error. No Idle is emitted.
        repo.loginWithWechat(code)
            .map {
                Result.success(it)
            }
            .onErrorReturn {
                Result.failure(it)
            }
            .startWith(Result.loading())
            .`as`(
                AutoDispose.autoDisposable(this)
            )
            .subscribe {
                when (it) {
                    is Result.Loading -> {
                        mViewThridStateSubject.onNext(
                            mViewThridStateSubject.value!!.copy(
                                isLoading = true,
                                exception = null,
                                userInfo = null
                            )
                        )
                    }
                    is Result.Idle -> {
                        mViewThridStateSubject.onNext(
                            mViewThridStateSubject.value!!.copy(
                                isLoading = true,
                                exception = null,
                                userInfo = null
                            )
                        )
                    }
                    is Result.Failure -> {
                        // A failure stores the error in the WeChat state only. The main login
                        // state is not touched.
                        mViewThridStateSubject.onNext(
                            mViewThridStateSubject.value!!.copy(
                                isLoading = false,
                                exception = it.error,
                                userInfo = null
                            )
                        )
                    }
                    is Result.Success -> {
                        // The WeChat login result is stored as the user in the WeChat state.
                        mViewThridStateSubject.onNext(
                            mViewThridStateSubject.value!!.copy(
                                isLoading = false,
                                exception = null,
                                userInfo = it.data
                            )
                        )
                    }
                }
            }
    }

    fun updatePwd(type: Int, phone: String, code: String, pwd: String) {
        // Fields are checked in order phone, code, password, after trimming, so "  " counts as
        // empty. The first empty field sets its error and stops the request. These errors are
        // ServiceError, unlike the EmptyInputError used by the login checks.
        if (phone.trim().isEmpty()) {
            mUpdateViewStateSubject.onNext(
                mUpdateViewStateSubject.value!!.copy(
                    loading = false,
                    error = Errors.ServiceError("请输入手机号"),
                    data = null
                )
            )
            return
        }
        if (code.trim().isEmpty()) {
            mUpdateViewStateSubject.onNext(
                mUpdateViewStateSubject.value!!.copy(
                    loading = false,
                    error = Errors.ServiceError("请输入验证码"),
                    data = null
                )
            )
            return
        }
        if (pwd.trim().isEmpty()) {
            mUpdateViewStateSubject.onNext(
                mUpdateViewStateSubject.value!!.copy(
                    loading = false,
                    error = Errors.ServiceError("请输入密码"),
                    data = null
                )
            )
            return
        }
        (if (type == 3) repo.updatePayPwd(phone, code, pwd) else repo.updateLoginPwd(
            phone,
            code,
            pwd
        ))
            .map {
                // The request is chosen by type: 3 calls updatePayPwd, and any other value, such
                // as 1, calls updateLoginPwd. The returned BaseResult is wrapped as Success, and
                // only Loading is prepended, so there is no Idle.
                Result.success(it)
            }
            .startWith(Result.loading())
            .onErrorReturn {
                Result.failure(it)
            }.`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                onUpdateViewState(it)
            }
    }

    /**
     * Same mapping as onStateNext but for the update state. Idle and Loading set loading, Failure
     * stores the error, and Success stores the BaseResult as data.
     */
    private fun onUpdateViewState(it: Result<BaseResult>) {
        when (it) {
            is Result.Loading -> {
                mUpdateViewStateSubject.onNext(
                    mUpdateViewStateSubject.value!!.copy(
                        loading = true,
                        error = null,
                        data = null
                    )
                )
            }
            is Result.Idle -> {
                mUpdateViewStateSubject.onNext(
                    mUpdateViewStateSubject.value!!.copy(
                        loading = true,
                        error = null,
                        data = null
                    )
                )
            }
            is Result.Failure -> {
                mUpdateViewStateSubject.onNext(
                    mUpdateViewStateSubject.value!!.copy(
                        loading = false,
                        error = it.error,
                        data = null
                    )
                )
            }
            is Result.Success -> {
                mUpdateViewStateSubject.onNext(
                    mUpdateViewStateSubject.value!!.copy(
                        loading = false,
                        error = null,
                        data = it.data
                    )
                )
            }
        }
    }

}
