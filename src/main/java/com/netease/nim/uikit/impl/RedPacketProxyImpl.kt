/*
 * Adapts a red-packet service to the RedPacketProxy interface. It forwards every call with its
 * arguments unchanged and returns the service's Observable as is, so callers depend only on the
 * proxy.
 */
package com.netease.nim.uikit.impl

import com.netease.nim.uikit.business.redpacket.IRedPacketService
import com.netease.nim.uikit.business.redpacket.RedPacketServiceImpl
import com.netease.nim.uikit.proxy.RedPacketProxy
import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import com.netease.nim.uikit.proxy.redpacket.viewmodels.RedPacketViewModel

import io.reactivex.Observable

class RedPacketProxyImpl(private val iRedPacketService: IRedPacketService) : RedPacketProxy {
    override fun openRedPacket(rpid: String): Observable<RPDetail> = iRedPacketService.openRedPacket(rpid)
    override fun fetchRedPacketInfo(rpid: String, open: Int): Observable<RPDetail> =
        iRedPacketService.fetchRedPacketInfo(rpid, open)

    override fun sendRedPacket(rpParams: RpParams, pwd: String): Observable<RpParams> =
        iRedPacketService.sendRedPacket(rpParams, pwd)

    override fun sendTransfer(rpParams: RpParams, pwd: String): Observable<RpParams> =
        iRedPacketService.sendTransfer(rpParams, pwd)

    override fun setPsw(psw: String): Observable<Any> =
        iRedPacketService.setPsw(psw)

    companion object {
        // Builds the usual wiring: a RedPacketServiceImpl bound to the given view model, wrapped
        // in this proxy. The constructor still accepts any other service implementation.
        fun create(viewModel: RedPacketViewModel): RedPacketProxy =
            RedPacketProxyImpl(RedPacketServiceImpl(viewModel))
    }
}
