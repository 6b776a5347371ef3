/*
 * Declares the red packet operations: fetching or opening a packet's detail, sending a packet or a
 * transfer with a password, and setting the password. Each one returns an RxJava Observable.
 */
package com.netease.nim.uikit.proxy

import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams
import io.reactivex.Observable

interface RedPacketProxy {

    fun fetchRedPacketInfo(rpid: String, open: Int): Observable<RPDetail>
    fun openRedPacket(rpid: String): Observable<RPDetail>
    fun sendRedPacket(rpParams: RpParams, pwd: String): Observable<RpParams>
    fun sendTransfer(rpParams: RpParams, pwd: String): Observable<RpParams>

    fun setPsw(psw: String): Observable<Any>
}
