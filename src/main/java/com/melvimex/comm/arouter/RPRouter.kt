/*
 * Holds the three ARouter path strings of the /redpacket group (RouterModule.MODULE_RED_PACKET).
 */
package com.melvimex.comm.arouter

object RPRouter {

    /**
     * 查看红包
     */
    const val ACTIVITY_RP_INFO = "/redpacket/info"

    /**
     * 记录
     */
    const val ACTIVITY_RP_RECORD = "/redpacket/record"

    /**
     * 发红包
     */
    const val ACTIVITY_RP_SEND = "/redpacket/send"
}
