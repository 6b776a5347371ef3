package com.melvimex.comm.arouter

/**
 * 主页面路由常量配置
 */
object MainRouter {

    /**
     * 主页面Activity
     */
    const val ACTIVITY_MAIN = "/main/home"

    /**
     * 主页面Service
     */
    const val SERVICE_MAIN = "/main/main"

    /**
     * IMService
     */
    const val SERVICE_IM = "/main/im"

    /**
     * 扫描二维码
     */
    const val ACTIVITY_CODE_SCAN = "/main/codescan"

    /**
     * 缴费service
     */
    const val SERVICE_PAY = "/main/pay"

    /**
     * 定位
     */
    const val SERVICE_LOCATION = "/main/location"

    /**
     * 消息提示service
     */
    const val SERVICE_NOTIFY = "/main/notify"

    /**
     * 路由
     */
    const val SERVICE_ROUTER_MAIN = "/main/router/main"

    /**
     * 未认证
     */
    const val SERVICE_REFUSE = "/main/router/refuse_info"
    /**
     * 房产及用户信息更新service
     */
    const val SERVICE_HOUSE = "/main/house"
    /**
     * json转化service
     */
    const val SERVICE_JSON = "/main/json"


}
