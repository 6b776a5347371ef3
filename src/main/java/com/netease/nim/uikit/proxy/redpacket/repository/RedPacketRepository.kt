/*
 * Gives callers the red-packet and transfer operations by forwarding to RedPacketRemoteDataSource,
 * which BaseRepositoryRemote keeps as remoteDataSource. Most methods pass their arguments straight
 * through. acceptTransfer and backTransfer chain a second request, so their callers receive
 * refreshed transfer details instead of the bare result. Threading and response handling come from
 * the data source, not from this class.
 */
package com.netease.nim.uikit.proxy.redpacket.repository

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.comm.repository.BaseRepositoryRemote
import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.entity.RedPacketRecord
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nim.uikit.proxy.redpacket.entity.TransferInfoEntity
import io.reactivex.Observable

class RedPacketRepository(remoteDataSource: RedPacketRemoteDataSource) :
    BaseRepositoryRemote<RedPacketRemoteDataSource>(remoteDataSource) {

    /**
     * 查询支付密码的设置状态
     */
    fun getPwdState(): Observable<BaseEntity<BaseResult>> {
        return remoteDataSource.fetchPwdState()
    }

    /**
     * 查询红包详情
     */
    fun fetchRpDetail(rpId: String, open: Int): Observable<RPDetail> {
        // open passes through unchanged; opening uses the separate openRedPacket call.
        return remoteDataSource.fetchRpInfo(rpId, open)
    }

    /**
     * 查询红包记录
     */
    fun fetchRpRecord(year: Int, type: Int, page: Int): Observable<RedPacketRecord> {
        return remoteDataSource.fetchRpRecord(year, type, page)
    }

    /**
     * 打开红包
     */
    fun openRedPacket(rpid: String): Observable<RPDetail> {
        return remoteDataSource.openRedPacket(rpid)
    }

    /**
     * 发送红包
     */
    fun sendRedPacket(rpParams: RpParams, pwd: String): Observable<RpParams> {
        return remoteDataSource.sendRedPacket(rpParams, pwd)
    }

    /**
     * 发送转账
     */
    fun sendTransfer(rpParams: RpParams, pwd: String): Observable<RpParams> {
        return remoteDataSource.sendTransfer(rpParams, pwd)
    }

    /**
     * 重置支付密码
     */
    fun setPsw(psw: String): Observable<Any> {
        // The repository name setPsw maps to the data source's resetPwd.
        return remoteDataSource.resetPwd(psw)
    }

    /**
     * 获取转账详情
     */
    fun obtainTransferInfo(id: String): Observable<TransferInfoEntity> {
        return remoteDataSource.obtainTransferInfo(id)
    }

    /**
     * 接收转账，随后重新获取转账详情
     */
    fun acceptTransfer(id: String): Observable<TransferInfoEntity> {
        // flatMap ignores the BaseResult and issues obtainTransferInfo only after the accept call
        // emits. If accept fails, no refresh is made and the error reaches the subscriber. Each
        // item accept emits starts one detail fetch.
        return remoteDataSource.acceptTransfer(id)
            .flatMap { remoteDataSource.obtainTransferInfo(id) }
    }

    /**
     * 退还转账，随后重新获取转账详情
     */
    fun backTransfer(id: String): Observable<TransferInfoEntity> {
        // Works as in acceptTransfer: the refresh runs only after the return call succeeds, so the
        // details shown reflect the returned state.
        return remoteDataSource.backTransfer(id)
            .flatMap { remoteDataSource.obtainTransferInfo(id) }
    }
}
