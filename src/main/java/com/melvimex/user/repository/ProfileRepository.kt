/*
 * Mediates profile data between a remote source and a local store, mostly by forwarding calls to
 * the remote source. User-info reads and updates also push the result into UserManager and persist
 * it locally. That save is subscribed on its own, so its completion is not part of the returned
 * stream. WeChat binding chains token, profile and update requests in sequence. Most remote
 * results already arrive as Either values, while system notices are wrapped here.
 */
package com.melvimex.user.repository

import arrow.core.Either
import com.melvimex.base.entity.OnlineService
import com.melvimex.base.entity.PushPlatform
import com.melvimex.base.http.Errors
import com.melvimex.base.http.entity.BaseList
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.comm.entity.PaymentModel
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.comm.repository.UserInfoRepository
import com.melvimex.user.entity.BillBean
import com.melvimex.user.entity.BillDetailBean
import com.melvimex.user.entity.PurseItemBean
import com.melvimex.user.entity.SystemNotice
import io.reactivex.Flowable
import timber.log.Timber

class ProfileRepository(remoteDataSource: ProfileRemoteDataSource, localDataSource: ProfileLocalDataSource, val userInfoRepository: UserInfoRepository) :
        BaseRepositoryBoth<ProfileRemoteDataSource, ProfileLocalDataSource>(remoteDataSource, localDataSource) {

    fun fetchSystemNotices(from:Int, page:Int):Flowable<Either<Errors, BaseList<SystemNotice>>>{
        // Every page becomes Right, and a failed request reaches the subscriber as a stream error
        // rather than as Left. The cast widens the inferred left type to Errors.
        return remoteDataSource.fetchSystemNotices(from,page).map {  Either.right(it) as Either<Errors, BaseList<SystemNotice>>}
    }

    fun fetchUserInfo(): Flowable<Either<Errors, UserInfo>> {
        // The cached user is loaded into UserManager first, and only after that is the remote
        // request started. The mapped value itself is discarded.
        return localDataSource.fetchLocalUserInfo()
                .map {
                    UserManager.updateUser(it)
                }
                .flatMapPublisher { remoteDataSource.fetchRemoteUserInfo() }
                .doOnNext {
                   when(it){
                       is Either.Left ->{

                       }
                       is Either.Right ->{
                           UserManager.updateUser(it.b)
                           localDataSource.saveUserInfo(it.b).subscribe { Timber.d("用户信息已保存") }
                       }
                   }
                }
    }

    fun bindWechatOpenId(code: String): Flowable<UserInfo> {
        return remoteDataSource.fetchWechatToken(code).flatMap {
            remoteDataSource.fetchWechatUserInfo(it)
        }.flatMap {
            // The nickname is handed to userInfoRepository before the update request is sent, so
            // that call happens even if the update later fails.
            userInfoRepository.setWechatNickname(it.nickname)
            val params = HashMap<String, Any>()
            params["owx"] = it.openid
            params["wxn"] = it.nickname
            params["head_url"] = it.headimgurl

            remoteDataSource.updateUserInfo(params)
        }
    }

    fun bindPushPlatform(pushPlatform: PushPlatform): Flowable<UserInfo> {
        val params = HashMap<String, Any>()
        params["ts_tpe"] = pushPlatform.platform
        params["ts_tkn"] = pushPlatform.token

        remoteDataSource.updateUserInfo(params)

        return remoteDataSource.updateUserInfo(params)
    }

    fun updateUser(map: HashMap<String, Any>): Flowable<UserInfo> {
        return remoteDataSource.updateUserInfo(map)
                .doOnNext {
                    UserManager.updateUser(it)
                    localDataSource.saveUserInfo(it).subscribe { Timber.d("用户信息已保存") }
                }
    }

    /**
     * From here on, each method returns the remote source's stream as it is, with no local caching
     * or UserManager update.
     */
    fun getOrderList(dte: String, ste: String, pge: Int): Flowable<Either<Errors, BillBean>> {
        return remoteDataSource.getOrderList(dte,ste, pge)
    }

    fun delOrder(oid: String):Flowable<Either<Errors, Any>> {
        return remoteDataSource.delOrder(oid)
    }

    fun order_qx(oid:String):Flowable<Either<Errors, Any>>{
        return remoteDataSource.order_qx(oid)
    }

    fun getGoods(oid: String):Flowable<Either<Errors, Any>> {
        return remoteDataSource.getGoods(oid)
    }

    fun feedBack(cmt:String, phe:String, img:String):Flowable<Either<Errors, Any>>{
        return remoteDataSource.feedBack(cmt, phe, img)
    }

    fun orderDetail(id:String):Flowable<Either<Errors, BillDetailBean>>{
        return remoteDataSource.orderDetail(id)
    }

    fun payMoney(tpe: Int, fee:Double, chn: Int, pmt:String,apple_receipt:String):Flowable<Either<Errors, PaymentModel>>{
        return remoteDataSource.payMoney(tpe, fee, chn,pmt,apple_receipt)
    }

    fun purseList(dte: String,pge: Int): Flowable<Either<Errors, PurseItemBean>> {
        return remoteDataSource.purseList(dte,pge)
    }

    fun fetchOnlineService(): Flowable<OnlineService> {
        return remoteDataSource.fetchOnlineService()
    }
}
