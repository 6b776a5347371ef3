package com.melvimex.comm.arouter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 主页面service服务
 */
interface MainService : IProvider {

    /**
     * 操作登出
     */
    fun logout()


    /**
     * 切换主页面的TAB
     */
    fun switchMainTab(index: Int)


}
