/*
 * Holds the two ARouter path strings of the /lock group.
 */
package com.melvimex.comm.arouter

object LockRouter {

    const val ACTIVITY_LOCK_INCOMING = "/lock/incoming"
    const val ACTIVITY_LOCK_MESSAGE = "/lock/lockmessage"
}
