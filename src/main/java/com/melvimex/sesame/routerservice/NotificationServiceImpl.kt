/*
 * Registers the notification service under its router path and keeps the context passed to init.
 */
package com.melvimex.sesame.routerservice

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.comm.arouter.INotificationService
import com.melvimex.comm.arouter.MainRouter

@Route(path = MainRouter.SERVICE_NOTIFY)
class NotificationServiceImpl : INotificationService {

    /**
     * This stays null until init runs.
     */
    private var mContext: Context? = null

    override fun init(context: Context) {
        this.mContext = context
    }

    override fun notify(msg: String) {

    }

}
