/*
 * Holds the WeChat app ID and app secret as compile-time constants.
 */
package com.melvimex.comm.entity

/**
 * Des: 微信参数
 */
object WechatParams {
   const val APPID = "YOUR_WECHAT_APP_ID"
    const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
}
