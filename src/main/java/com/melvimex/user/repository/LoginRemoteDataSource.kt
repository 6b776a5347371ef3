/*
 * Wraps the login, user and common HTTP services of a UserServiceManager in RxJava Flowables for
 * password and code login, verification codes, WeChat sign-in, password changes and profile edits.
 * Each network step is moved to the io scheduler and passed through GlobalHandlerResponse or
 * GlobalHandlerMessage before the next step uses it. Login flows chain an authorization call to
 * fetchUserOwner and carry the token from the first response onto the final UserInfo in a local
 * variable. Profile changes are also pushed to the IM service, which ARouter injection fills in
 * during construction, so every IM call depends on that injection having found an IMService.
 */
package com.melvimex.user.repository

import arrow.core.Either

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.melvimex.base.entity.WechatUserInfo
import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalHandlerMessage
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.http.entity.UploadFile
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toJson
import com.melvimex.comm.arouter.IMService
import com.melvimex.comm.entity.GloabalFileUpload
import com.melvimex.comm.entity.WechatAccessToken
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.user.service.UserServiceManager

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

import java.io.File

import timber.log.Timber

class LoginRemoteDataSource(private val serviceManager: UserServiceManager) : IRemoteDataSource {
    /**
     * Set by the generated ISyringe during init; stays null if ARouter resolves no IMService.
     */
    @JvmField
    @Autowired
    var imService: IMService? = null

    init {
        // Runs the injector for this class so imService is assigned before any method dereferences
        // it.
        ARouter.getInstance().inject(this)
    }

    fun loginWithPwd(
            phone: String,
            pwd: String
    ): Flowable<Either<Errors, UserInfo>> {
        // Holds the token from the authorization response between the flatMap and the final map of
        // this subscription.
        var token = ""
        return serviceManager.loginService.authorizations(phone, pwd)
                .subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
                .flatMap {
                    token = it.token
                    serviceManager.userService.fetchUserOwner(it.id, it.token)
                }.subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
                .map {
                    // The owner record is emitted with the authorization token restored; this
                    // method only ever builds Either.right, so failures are not turned into a left
                    // value here.
                    it.token = token
                    Either.right(it)
                }
    }

    fun loginWithVerificationCode(phone: String, code: String, pwd: String?):Flowable<Either<Errors, UserInfo>> {
        var token = ""
        return serviceManager.loginService
                .loginWithVerificationCode(phone, code, pwd)
                .subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
                .flatMap {
                    token = it.token
                    serviceManager.userService.fetchUserOwner(it.id, it.token)
                }.subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
                .map {
                    it.token = token
                    // Records the completed user in UserManager before emitting, so the session is
                    // already set when subscribers receive it.
                    UserManager.doLogin(it)
                    Either.right(it)
                }
    }

    fun sendVerificationCode(phone: String, tpe: Int): Flowable<Either<Errors, String>> {
        // The type flag is inverted for the request: tpe 2 sends 1, and any other value, such as 1
        // or 0, sends 2.
        return serviceManager.loginService.sendVerificationCode(phone, if (tpe == 2) 1 else 2, "android")
                .subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerMessage())
                .map { Either.right(it) }
    }

    /**
     * Exchanges the WeChat authorization code for an access token with a direct call to the WeChat
     * OAuth endpoint; no response handler is composed in.
     */
    fun fetchWechatToken(code: String): Flowable<WechatAccessToken> {
        return serviceManager.loginService.fetchWechatAccessToken("https://api.weixin.qq.com/sns/oauth2/access_token",
                "YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_APP_SECRET", code)
                .subscribeOn(RxSchedulers.io)
    }

    fun fetchWechatUserInfo(accessToken: WechatAccessToken): Flowable<WechatUserInfo> {
        // Uses the openid and access_token obtained from fetchWechatToken to read the WeChat
        // profile.
        return serviceManager.loginService.fetchWechatUserInfo("https://api.weixin.qq.com/sns/userinfo",
                accessToken.openid,
                accessToken.access_token)
                .subscribeOn(RxSchedulers.io)
    }

    fun fetchAccessTokenByWechat(wechatUserInfo: WechatUserInfo):Flowable<UserInfo> {
        // Token from the WeChat authorization; it stays empty when the account is unlinked (id 0),
        // so doOnNext then sets an empty token.
        var ref = ""
        return serviceManager.loginService
                .authorizationsWechat(wechatUserInfo.openid)
                .subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
                .flatMap {
                    // id 0: emit a user that only carries the WeChat profile
                    if (0L == it.id)
                        Observable.just<UserInfo>(UserInfo(0L, wx = wechatUserInfo))
                                .toFlowable(BackpressureStrategy.DROP)
                                .subscribeOn(RxSchedulers.io)
                    else {
                        ref = it.token
                        return@flatMap serviceManager.userService.fetchUserOwner(it.id, it.token)
                                .subscribeOn(RxSchedulers.io)
                                .compose(GlobalHandlerResponse())
                                .flatMap { user ->
                                    val map = HashMap<String, Any>()
                                    // Copies the WeChat nickname and avatar onto the server
                                    // profile, then re-emits the user fetched before the update
                                    // rather than the update response.
                                    map["wxn"] = wechatUserInfo.nickname
                                    map["head_url"] = wechatUserInfo.headimgurl
                                    serviceManager.userService
                                            .updateUserInfo(user.id, ref, map.toJson())
                                            .subscribeOn(RxSchedulers.io)
                                            .compose(GlobalHandlerResponse())
                                            .flatMap { Flowable.just(user) }
                                }
                                .map {
                                    val map = HashMap<String, Any>()
                                    map["wxn"] = wechatUserInfo.nickname
                                    map["head_url"] = wechatUserInfo.headimgurl
                                    // Fire-and-forget IM profile update: its success or error is
                                    // only logged and neither delays nor fails the emitted user.
                                    updateIMProfile(map)
                                            .subscribe({
                                                Timber.d("保存修改后的信息到IM服务器")
                                            }, { Timber.e(it) })
                                    it
                                }
                    }
                }
                .doOnNext {
                    // Runs for both branches: a linked user gets the authorization token, an
                    // unlinked user (id 0) gets an empty string, and both get the WeChat nickname.
                    it.token = ref
                    it.wxNick = wechatUserInfo.nickname
                }
    }


    fun updateLoginPwd(phone: String, code: String, pwd: String) = serviceManager.userService
            .updateLoginPwd(phone, code, pwd)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())

    fun updatePayPwd(phone: String, code: String, pwd: String) = serviceManager.userService
            .updatePayPwd(phone, code, pwd)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())

    fun updateUserInfo(map: HashMap<String, Any>): Flowable<UserInfo> {
        // A missing head_url becomes File(""), which does not exist, so the profile is sent
        // directly without an upload.
        val file = File(if (map["head_url"] != null) map["head_url"] as String else "")
        // a local avatar file is uploaded first and replaced by its url
        return (if (!file.exists())
            serviceManager.userService.updateUserInfo(JSONObject(map).toJSONString())
        else serviceManager.commService
                .upload(GloabalFileUpload.requestBody(UploadFile(file)))
                .takeWhile { file.exists() }
                .subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
                .flatMap {
                    // The uploaded url replaces the local path in the caller's own map; if the
                    // file disappears before the upload emits, takeWhile completes the stream
                    // empty and no update is sent.
                    map["head_url"] = it.url
                    return@flatMap serviceManager.userService.updateUserInfo(JSONObject(map).toJSONString())
                })
                .subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
                .flatMap {
                    // The IM update reuses the same map, including any uploaded url, and its
                    // outcome is only logged.
                    updateIMProfile(map).subscribe({
                        Timber.d("保存修改后的信息到IM服务器")
                    }, { Timber.e(it) })
                    // Emits a fresh fetch of the current user instead of the update response, so
                    // UserManager.INSTANCE must hold the logged-in id.
                    return@flatMap serviceManager.userService.fetchUserInfo(UserManager.INSTANCE.id)
                }
                .subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
    }

    /**
     * Throws NullPointerException if injection left imService null; loginIM and logoutIM depend on
     * the same field.
     */
    private fun updateIMProfile(map: HashMap<String, Any>) = imService!!.updateProfile(map)

    fun loginIM(username: String, pwd: String) = imService!!.doLogin(username, pwd)

    fun logoutIM() = imService!!.doLogout()
}
