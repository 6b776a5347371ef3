package com.melvimex.sesame.routerservice

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.toastWaring
import com.melvimex.comm.arouter.MainRouter
import com.melvimex.comm.arouter.MainRouterService

@Route(path = MainRouter.SERVICE_ROUTER_MAIN)
class RouterMainServiceImpl : MainRouterService {
    override fun init(context: Context) {}

    /**
     * For type 1 or 3, a targetId of 0 opens the list page instead of the detail page. Types 4 to
     * 9 only show a toast, and other types do nothing.
     */
    override fun routerSystemNotice(context: Context, type: Int, targetId: Long) {
        when (type) {
            1 -> ARouter.getInstance().build(if (targetId == 0L) "/community/hottopic/list" else "/community/team/intro").withLong("teamId", targetId).navigation()
            2 -> ARouter.getInstance().build("/community/user/page").withLong("user_id", targetId).navigation()
            3 -> ARouter.getInstance().build(if (targetId == 0L) "/community/dynamic/list" else "/community/dynamic/info").withLong("id", targetId).navigation()
            4 -> toastWaring(context, "H5")
            5 -> toastWaring(context, "会员页")
            6 -> toastWaring(context, "优惠券")
            7 -> toastWaring(context, "商品")
            8 -> toastWaring(context, "抢购")
            9 -> toastWaring(context, "红包退款")
            else -> {
            }
        }
    }
}
