package com.melvimex.sesame.routerservice

import android.content.Context

import com.melvimex.comm.arouter.INotificationService

class NotificationServiceImpl : INotificationService {

    /**
     * Holds the context given to init. It is null until init runs.
     */
    private var mContext: Context? = null

    override fun init(context: Context) {
        this.mContext = context
    }

    override fun notify(msg: String) {

    }

}
