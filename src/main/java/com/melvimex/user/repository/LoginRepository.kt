/*
 * Coordinates login, logout and profile updates between the remote data source and
 * LoginLocalDataSource. Remote results flow through unchanged. Side effects in doOnNext and
 * doOnError record the user in UserManager and save it locally on success, or clear the stored
 * session on failure. These side-effect Completables are subscribed fire-and-forget, so the
 * returned stream never waits for them. The remaining methods forward straight to the remote
 * source.
 */
package com.melvimex.user.repository

import arrow.core.Either
import com.melvimex.base.http.Errors
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.UserAccessToken
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.repository.BaseRepositoryBoth
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import timber.log.Timber
import java.util.HashMap
import java.util.concurrent.TimeUnit

class LoginRepository(
    remoteDataSource: LoginRemoteDataSource,
    localDataSource: LoginLocalDataSource
) : BaseRepositoryBoth<LoginRemoteDataSource, LoginLocalDataSource>(remoteDataSource, localDataSource) {

    fun fetchCurrentLocalUser(): Maybe<UserInfo> =
        localDataSource.fetchCurrentUser().subscribeOn(RxSchedulers.database)

    /**
     * A Right result logs the user in and saves it on the thread that emits the result, because
     * saveUserInfo is given no scheduler. A Left value or a stream error clears the stored session
     * on the io scheduler. The original Either or error still reaches the subscriber.
     */
    fun loginWithPwd(phone: String, password: String): Flowable<Either<Errors, UserInfo>> =
        remoteDataSource.loginWithPwd(phone, password).doOnNext {
            when (it) {
                is Either.Right -> {
                    val user = it.b
                    UserManager.doLogin(user)
                    localDataSource.saveUserInfo(user).subscribe {
                        Timber.d("用户信息已保存")
                    }
                }
                is Either.Left -> {
                    val error = it.a
                    localDataSource.clearPrefsUser().subscribeOn(RxSchedulers.io).subscribe({}, { Timber.e(it) })
                }
            }
        }.doOnError {
            localDataSource.clearPrefsUser().subscribeOn(RxSchedulers.io).subscribe({}, { Timber.e(it) })
        }


    /**
     * Handles success and failure the same way as loginWithPwd; pwd may be null and is passed on
     * as is.
     */
    fun loginWithVerificationCode(phone: String, code: String, pwd: String?): Flowable<Either<Errors, UserInfo>> =
        remoteDataSource.loginWithVerificationCode(phone, code, pwd).doOnNext {
            when (it) {
                is Either.Right -> {
                    val user = it.b
                    UserManager.doLogin(user)
                    localDataSource.saveUserInfo(user).subscribe {
                        Timber.d("用户信息已保存")
                    }
                }
                is Either.Left -> {
                    val error = it.a
                    localDataSource.clearPrefsUser().subscribeOn(RxSchedulers.io).subscribe({}, { Timber.e(it) })
                }
            }
        }.doOnError {
            localDataSource.clearPrefsUser().subscribeOn(RxSchedulers.io).subscribe({}, { Timber.e(it) })
        }


    /**
     * Runs the three remote steps in order, each flatMapped on the previous result. Only a user
     * with a non-zero id is logged in and saved, but every result, including one with id 0, is
     * still emitted.
     */
    fun loginWithWechat(code: String): Flowable<UserInfo> =
        remoteDataSource.fetchWechatToken(code)
            .flatMap {
                remoteDataSource.fetchWechatUserInfo(it)
            }
            .flatMap {
                remoteDataSource.fetchAccessTokenByWechat(it)
            }
            .doOnNext { resultEvent ->
                if (resultEvent.id != 0.toLong()) {
                    val user = resultEvent
                    UserManager.doLogin(user)
                    localDataSource.saveUserInfo(user).subscribe {
                        Timber.d("用户信息已保存")
                    }
                }
            }

    /**
     * @param phone 手机号
     * @param tpe   验证码类型
     */
    fun sendVerificationCode(phone: String, tpe: Int): Flowable<Either<Errors, String>> =
        remoteDataSource.sendVerificationCode(phone, tpe)


    fun loginIM(username: String, pwd: String): Observable<Either<Errors, UserAccessToken>> =
        remoteDataSource.loginIM(username, pwd)


    /**
     * Emits once after 500 ms. The map then runs on the ui scheduler, starts the IM logout and the
     * local clear without waiting for either, and returns the fixed message string immediately.
     */
    fun logout(): Observable<String> =
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(RxSchedulers.ui)
            .subscribeOn(RxSchedulers.io)
            .map {
                remoteDataSource.logoutIM().subscribe {
                    Timber.d("退出IM")
                }
                localDataSource.clearPrefsUser().subscribeOn(RxSchedulers.io).subscribe {
                    Timber.d("清除本地用户数据")
                }
                "已退出"
            }

    // 更新登录密码
    fun updateLoginPwd(phone: String,code:String,pwd:String): Flowable<BaseResult> =
        remoteDataSource.updateLoginPwd(phone,code,pwd)

    // 更新支付密码
    fun updatePayPwd(phone: String,code:String,pwd:String): Flowable<BaseResult> =
        remoteDataSource.updatePayPwd(phone,code,pwd)

    // 更新用户信息
    fun updateUser(map: HashMap<String, Any>): Flowable<UserInfo> =
        remoteDataSource.updateUserInfo(map).doOnNext {
            // Unlike the overload that takes a token, this also calls UserManager.updateUser and
            // keeps the token the server returned.
            resultEvent ->
            val user = resultEvent
            UserManager.doLogin(user)
            UserManager.updateUser(user)
            localDataSource.saveUserInfo(user).subscribe {
                Timber.d("用户信息已保存")
            }

        }

    fun updateUser(map: HashMap<String, Any>, token : String?): Flowable<UserInfo> =
        remoteDataSource.updateUserInfo(map).doOnNext {
                resultEvent ->
            resultEvent.token = token
            // The token argument overwrites the server's value before saving, so passing null
            // clears the token that saveUserInfo stores.
            val user = resultEvent
            UserManager.doLogin(user)
            localDataSource.saveUserInfo(user).subscribe {
                Timber.d("用户信息已保存")
            }
        }


}
