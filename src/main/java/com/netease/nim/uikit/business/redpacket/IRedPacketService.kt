/*
 * Declares red packet operations that open a packet, fetch its details, send a packet or a
 * transfer with a password, and set the password, each returning an RxJava Observable.
 */
package com.netease.nim.uikit.business.redpacket

import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams

import io.reactivex.Observable

interface IRedPacketService {
    fun openRedPacket(rpid: String): Observable<RPDetail>

    fun fetchRedPacketInfo(rpid: String, open: Int): Observable<RPDetail>

    fun sendRedPacket(rpParams: RpParams, pwd: String): Observable<RpParams>

    fun sendTransfer(rpParams: RpParams, pwd: String): Observable<RpParams>

    fun setPsw(psw: String): Observable<Any>
}
