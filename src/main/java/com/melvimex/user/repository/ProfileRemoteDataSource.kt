/*
 * Wraps the user, login and common network services in RxJava streams for profile, order, payment,
 * wallet, feedback and notice data. Each call subscribes on RxSchedulers.io, and most pass through
 * a GlobalHandler transformer that turns each BaseEntity response into its payload; many then wrap
 * that payload in Either.right. The constructor has ARouter inject imService, which updateUserInfo
 * uses to push profile changes to the IM service. updateUserInfo chains an optional avatar upload,
 * the profile update, the IM push and a fresh user fetch.
 */
package com.melvimex.user.repository

import arrow.core.Either

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.melvimex.base.entity.OnlineService
import com.melvimex.base.entity.WechatUserInfo
import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.http.GlobalHandlerResponseBaseList
import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseList
import com.melvimex.base.http.entity.UploadFile
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.arouter.IMService
import com.melvimex.comm.entity.GloabalFileUpload
import com.melvimex.comm.entity.PaymentModel
import com.melvimex.comm.entity.WechatAccessToken
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.user.entity.BillBean
import com.melvimex.user.entity.BillDetailBean
import com.melvimex.user.entity.PurseItemBean
import com.melvimex.user.entity.SystemNotice
import com.melvimex.user.service.UserServiceManager

import io.reactivex.Completable
import io.reactivex.Flowable

import timber.log.Timber

import java.io.File

class ProfileRemoteDataSource(private val serviceManager: UserServiceManager) : IRemoteDataSource {
    // 由 ProfileRemoteDataSource$$ARouter$$Autowired 注入
    @JvmField
    var imService: IMService? = null

    /**
     * Injection runs in the constructor, so imService is set before updateIMProfile can be called;
     * ARouter must already be initialised.
     */
    init {
        ARouter.getInstance().inject(this)
    }

    fun fetchRemoteUserInfo(): Flowable<Either<Errors, UserInfo>> =

        serviceManager.userService.fetchUserOwner()
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { Either.right(it) }

    /**
     * Exchanges an OAuth code for a WeChat access token; no GlobalHandler transformer is applied,
     * so the raw token object is emitted.
     */
    fun fetchWechatToken(code: String): Flowable<WechatAccessToken> =
        serviceManager.loginService.fetchWechatAccessToken(
            "https://api.weixin.qq.com/sns/oauth2/access_token",
            "YOUR_WECHAT_APP_ID",
            "YOUR_WECHAT_APP_SECRET",
            code
        ).subscribeOn(RxSchedulers.io)

    /**
     * Needs the openid and access_token from fetchWechatToken's result, so it must run after that
     * call.
     */
    fun fetchWechatUserInfo(accessToken: WechatAccessToken): Flowable<WechatUserInfo> =
        serviceManager.loginService.fetchWechatUserInfo(
            "https://api.weixin.qq.com/sns/userinfo",
            accessToken.openid,
            accessToken.access_token
        ).subscribeOn(RxSchedulers.io)

    // 头像和名字是一个表单传过去的需要分开处理
    fun updateUserInfo(map: HashMap<String, Any>): Flowable<UserInfo> {
        // head_url may hold a local file path; when it names an existing file the avatar is
        // uploaded first, otherwise the map is sent as JSON as it is.
        val path: String = if (map["head_url"] != null) map["head_url"] as String else ""
        val file = File(path)
        var source: Flowable<BaseEntity<UserInfo>>
        if (!file.exists()) {
            source = serviceManager.userService.updateUserInfo(JSONObject(map).toJSONString())
        } else {
            // 上传过程中文件被删除则停止上传
            source = serviceManager.commService.upload(
                GloabalFileUpload.requestBody(
                    UploadFile(
                        file
                    )
                )
            )
                .takeWhile {
                    // takeWhile drops the upload result and completes the stream if the file is
                    // gone when the response arrives, so the profile update, IM push and user
                    // fetch never run.
                    file.exists()
                }
                .subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
                .flatMap {
                    // The uploaded URL replaces the local path in the same map, so for a head_url
                    // of /tmp/a.jpg both the profile update and the later IM push send the
                    // server's URL instead.
                    map["head_url"] = it.url
                    serviceManager.userService
                        .updateUserInfo(JSONObject(map).toJSONString())
                }
        }

        // Both branches end in one BaseEntity<UserInfo> stream, so the update response is
        // unwrapped here for either path.
        return source.subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .flatMap {
                // The IM update is subscribed on its own and not awaited; its success or failure
                // is only logged and never affects the returned stream.
                updateIMProfile(map).subscribe({
                    Timber.d("保存修改后的信息到IM服务器")
                }, {
                    Timber.e(it)
                })
                // The emitted UserInfo comes from a new fetch by the current user's id, not from
                // the update response.
                serviceManager.userService.fetchUserInfo(UserManager.INSTANCE.id)
            }.subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
    }

    private fun updateIMProfile(map: HashMap<String, Any>): Completable {
        // The !! throws NullPointerException if injection left imService null.
        return imService!!.updateProfile(map)
    }

    fun getOrderList(dte: String, ste: String, pge: Int): Flowable<Either<Errors, BillBean>> {
        return serviceManager.userService.order_lst(dte, ste, pge)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    /**
     * GlobalHandlerEmptyResponse is used instead, so the emitted item is typed Any rather than a
     * model.
     */
    fun delOrder(oid: String): Flowable<Either<Errors, Any>> {
        return serviceManager.userService.delOrder(oid)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }
    }

    fun order_qx(oid: String): Flowable<Either<Errors, Any>> {
        return serviceManager.userService.order_qx(oid)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }
    }

    fun payMoney(
        tpe: Int,
        fee: Double,
        chn: Int,
        pmt: String,
        apple_receipt: String
    ): Flowable<Either<Errors, PaymentModel>> {
        // The five arguments are passed to gblOrder in the same order, and the resulting
        // PaymentModel is wrapped in Either.right.
        return serviceManager.userService.gblOrder(
            tpe, fee,
            chn, pmt, apple_receipt
        )
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    fun getGoods(oid: String): Flowable<Either<Errors, Any>> {
        return serviceManager.userService
            .getGoods(oid)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }
    }


    fun feedBack(cmt: String, phe: String, img: String): Flowable<Either<Errors, Any>> {
        return serviceManager.userService.feedBack(cmt, phe, img)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map { Either.right(it) }
    }

    fun orderDetail(id: String): Flowable<Either<Errors, BillDetailBean>> {
        return serviceManager.userService
            .orderDetail(id)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    fun purseList(dte: String, pge: Int): Flowable<Either<Errors, PurseItemBean>> {
        return serviceManager.userService.bill_lst(dte, pge)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    /**
     * Unlike most methods here, this one and fetchSystemNotices emit the payload directly rather
     * than inside an Either.
     */
    fun fetchOnlineService(): Flowable<OnlineService> =
        serviceManager.commService.fetchServiceId()
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())

    /**
     * Paged responses go through GlobalHandlerResponseBaseList, which yields a BaseList of
     * notices.
     */
    fun fetchSystemNotices(from:Int,page:Int): Flowable<BaseList<SystemNotice>> =
        serviceManager.userService.fetchNotices(from, page)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseBaseList())

    companion object {
        // Matches the key that updateUserInfo reads for the avatar path.
        const val AVATAR = "head_url"
        const val NICKNAME = ""
    }

}
