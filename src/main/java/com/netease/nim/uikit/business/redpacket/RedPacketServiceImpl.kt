/*
 * Adapts RedPacketViewModel to IRedPacketService by forwarding each call with its arguments
 * unchanged and returning the view model's Observable as is. No scheduling, caching or error
 * handling is added, so threading, timing and failures are whatever the view model's streams
 * produce.
 */
package com.netease.nim.uikit.business.redpacket

import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nim.uikit.proxy.redpacket.viewmodels.RedPacketViewModel

import io.reactivex.Observable

/**
 * The view model is supplied by the creator and held for the service's whole lifetime.
 */
class RedPacketServiceImpl(private val mRedPacketViewModel: RedPacketViewModel) : IRedPacketService {
    override fun openRedPacket(rpid: String): Observable<RPDetail> {
        return mRedPacketViewModel.openRedPacket(rpid)
    }

    override fun fetchRedPacketInfo(rpid: String, open: Int): Observable<RPDetail> {
        return mRedPacketViewModel.fetchRedPacketInfo(rpid, open)
    }

    override fun sendRedPacket(rpParams: RpParams, pwd: String): Observable<RpParams> {
        return mRedPacketViewModel.sendRedPacket(rpParams, pwd)
    }

    override fun sendTransfer(rpParams: RpParams, pwd: String): Observable<RpParams> {
        return mRedPacketViewModel.sendTransfer(rpParams, pwd)
    }

    override fun setPsw(psw: String): Observable<Any> {
        return mRedPacketViewModel.setPsw(psw)
    }
}
