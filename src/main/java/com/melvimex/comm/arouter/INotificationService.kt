package com.melvimex.comm.arouter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 通知服务
 */
interface INotificationService : IProvider {

    /**
     * 发送一个通知
     */
    fun notify(msg: String)
}
