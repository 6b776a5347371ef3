/*
 * Wraps each red-packet and transfer HTTP call of the service held by RedPacketServiceManager in
 * an Observable subscribed on RxSchedulers.io. Every method except fetchPwdState also composes
 * GlobalHandlerResponseObservable onto the stream. Nothing is cached or shared between calls. With
 * Retrofit's RxJava adapter each returned Observable sends its request only when subscribed, and
 * subscribing twice sends it twice. RedPacketRepository is the caller that combines these calls.
 */
package com.netease.nim.uikit.proxy.redpacket.repository

import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.repository.IRemoteDataSource
import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.entity.RedPacketRecord
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nim.uikit.proxy.redpacket.entity.TransferInfoEntity
import com.netease.nim.uikit.proxy.redpacket.service.RedPacketServiceManager
import io.reactivex.Observable

class RedPacketRemoteDataSource(
    private val serviceManager: RedPacketServiceManager
) : IRemoteDataSource {

    /**
     * 获取红包支付密码的设置状态
     */
    fun fetchPwdState(): Observable<BaseEntity<BaseResult>> {
        // The BaseEntity comes back without the global handler, so the caller must read its status
        // itself.
        return serviceManager.redPacketService
            .getPwdState()
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * 重置密码
     */
    fun resetPwd(pwd: String): Observable<Any> {
        // Despite the method name this calls setPwd; the element type is Any, so callers can rely
        // only on completion or error, not on the emitted value.
        return serviceManager.redPacketService
            .setPwd(pwd)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    /**
     * 获取红包详情
     */
    fun fetchRpInfo(rpId: String, open: Int): Observable<RPDetail> {
        // open is forwarded unchanged to getRedPack; openRedPacket below is a separate endpoint.
        return serviceManager.redPacketService
            .getRedPack(rpId, open)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    /**
     * 获取红包记录
     */
    fun fetchRpRecord(year: Int, type: Int, page: Int): Observable<RedPacketRecord> {
        return serviceManager.redPacketService
            .fetchRpRecord(year, type, page)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    /**
     * 发送红包
     */
    fun sendRedPacket(params: RpParams, pwd: String): Observable<RpParams> {
        // Only tpe, money, cnt and cmt are taken from params here; targetId is not sent, and the
        // payment password travels as its own argument.
        return serviceManager.redPacketService
            .sendRedPack(params.tpe, params.money, params.cnt, params.cmt, pwd)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    /**
     * 发送转账
     */
    fun sendTransfer(params: RpParams, pwd: String): Observable<RpParams> {
        // Transfers send money, targetId and cmt; tpe and cnt from params are not used.
        return serviceManager.redPacketService
            .sendTransfer(params.money, params.targetId, params.cmt, pwd)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    fun openRedPacket(rpid: String): Observable<RPDetail> {
        return serviceManager.redPacketService
            .openRedPacket(rpid)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    fun obtainTransferInfo(id: String): Observable<TransferInfoEntity> {
        return serviceManager.redPacketService
            .obtainTransferInfo(id)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    /**
     * Emits only the BaseResult of the accept call; the repository chains a fresh detail fetch
     * after it.
     */
    fun acceptTransfer(id: String): Observable<BaseResult> {
        return serviceManager.redPacketService
            .acceptTransfer(id)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    /**
     * Same shape as acceptTransfer, and likewise left for the repository to follow with a detail
     * refresh.
     */
    fun backTransfer(id: String): Observable<BaseResult> {
        return serviceManager.redPacketService
            .backTransfer(id)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }
}
