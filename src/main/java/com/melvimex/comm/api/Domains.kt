package com.melvimex.comm.api

/**
 * 域名配置
 */
object Domains {

    /**
     * 二维码链接
     */
    const val QR_CODE_DOMAIN = "https://sj.qq.com/myapp/detail.htm?apkName=com.melvimex.sesame"
}
