/*
 * Supplies the request that stores a newly chosen payment password.
 */
package com.melvimex.comm.widget

import io.reactivex.Observable

interface PayProxy {
    fun setPsw(psw: String): Observable<Any?>
}
