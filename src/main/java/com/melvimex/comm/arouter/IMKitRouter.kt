/*
 * Holds ARouter path strings of the /uikit group, RouterModule.MODULE_IM_KIT.
 */
package com.melvimex.comm.arouter

object IMKitRouter {
    /**
     * 群组服务
     */
    const val SERVICE_GROUP = "/uikit/group/service"

    /**
     * 群组信息
     */
    const val ACTIVITY_GROUP_INFO = "/uikit/group/info"

    /**
     * 播放视频
     */
    const val ACTIVITY_PLAY_VIDEO = "/uikit/im/video"

    /**
     * 转发消息
     */
    const val SERVICE_IM_TRANSFER = "/uikit/im/transfer"

    /**
     * 输入栏
     */
    const val ACTIVITY_COMM_INPUT="/uikit/common/input"

    /**
     * "/uikit/transfer" has two segments and is a different path from SERVICE_IM_TRANSFER,
     * "/uikit/im/transfer".
     */
    const val TRANSFER = "/uikit/transfer"

    /**
     * 群组管理
     */
    const val ACTIVITY_GROUP_BUILD = "/uikit/group/build"

}
