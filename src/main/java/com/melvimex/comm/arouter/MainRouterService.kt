/*
 * Declares an ARouter IProvider routing a system notice by Int type and Long target id.
 */
package com.melvimex.comm.arouter

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface MainRouterService : IProvider {


    /**
     * 系统消息路由
     */
    fun routerSystemNotice(context: Context, type: Int, targetId: Long)
}
