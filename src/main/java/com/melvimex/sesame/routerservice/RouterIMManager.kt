/*
 * Connects the app's IM service interface to the IM SDK for login, logout, profile updates and
 * opening a one-to-one chat. doLogin turns the SDK's callback-based login into an Observable: a
 * success emits a token built from the returned login info, and a failure or exception ends the
 * stream with a ServiceError. doLogout and updateProfile wait to make their SDK calls until the
 * returned Completable is subscribed.
 */
package com.melvimex.sesame.routerservice

import android.content.Context

import arrow.core.Either

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.http.Errors
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.arouter.IMService
import com.melvimex.comm.arouter.MainRouter
import com.melvimex.comm.entity.UserAccessToken
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum

import io.reactivex.Completable
import io.reactivex.Observable

import timber.log.Timber

@Route(path = MainRouter.SERVICE_IM)
class RouterIMManager : IMService {

    override fun init(context: Context) {}

    override fun doLogin(username: String, pwd: String): Observable<Either<Errors, UserAccessToken>> {

        // The SDK login starts inside the create block, so each subscription sends a new login
        // request, and the result arrives later through the callback.
        return Observable.create<UserAccessToken> {
            Timber.d("doLogin1")

            NIMClient.getService(AuthService::class.java)
                    .login(LoginInfo(username, pwd))
                    .setCallback(object : RequestCallback<LoginInfo> {

                        // The message carries the SDK failure code.
                        override fun onFailed(code: Int) {
                            it.onError(Errors.ServiceError(msg = "IM连接失败 错误代码：$code"))
                        }

                        override fun onSuccess(userinfo: LoginInfo) {
                            // The account string is parsed as a number to become the token id, and
                            // the UI kit is told about the login only after the token has been
                            // emitted.
                            it.onNext(UserAccessToken(id = userinfo.account.toLong(), token = userinfo.token))
                            NimUIKit.loginSuccess(username)
                        }

                        override fun onException(ex: Throwable) {
                            it.onError(Errors.ServiceError(msg = "IM连接失败 ${ex.message}"))
                        }
                    })

            Timber.d("doLogin2")

        }.subscribeOn(RxSchedulers.io)
                .map<Either<Errors, UserAccessToken>> {
                    Timber.d("doLogin3")

                    // Only successes reach this point: failures end the stream through onError and
                    // never become Either.left.
                    Either.right(it)
                }
    }

    override fun doLogout(): Completable {
        return Completable.fromAction {
            NimUIKit.logout()
            // The auth logout is sent only while the UI kit still reports an account, and it comes
            // after the UI kit's own logout.
            if (NimUIKit.getAccount() != null) {
                NIMClient.getService(AuthService::class.java).logout()
            }
            Timber.d("doLogout: doLogoutIM")
        }
    }

    override fun updateProfile(map: HashMap<String, Any>): Completable {
        return Completable.fromAction {
            // Only the keys head_url and nickname are mapped, to the avatar and name fields, and
            // other keys are dropped; an empty or unmatched map still sends an update with no
            // fields.
            val fields = HashMap<UserInfoFieldEnum, Any>()
            map.forEach {
                when (it.key) {
                    "head_url" -> fields[UserInfoFieldEnum.AVATAR] = it.value
                    "nickname" -> fields[UserInfoFieldEnum.Name] = it.value
                }
            }

            // The result of the call is not awaited, so the Completable completes as soon as the
            // request has been issued.
            NIMClient.getService(UserService::class.java).updateUserInfo(fields)
        }
    }

    override fun startP2PSession(context: Context, id: String) {
        NimUIKit.startP2PSession(context, id)
    }
}
