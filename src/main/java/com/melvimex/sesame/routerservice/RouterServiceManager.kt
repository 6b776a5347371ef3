/*
 * Relays main-screen requests to registered listeners: switchMainTab and logout walk their lists
 * in registration order and call each listener. Only listeners added through the add methods are
 * reached, and one added twice is called twice until it is removed twice.
 */
package com.melvimex.sesame.routerservice

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.comm.arouter.MainRouter
import com.melvimex.comm.arouter.MainService
import com.melvimex.sesame.routerservice.listener.OnLogoutListener
import com.melvimex.sesame.routerservice.listener.OnSwitchTabListener
import timber.log.Timber

@Route(path = MainRouter.SERVICE_MAIN)
class RouterServiceManager : MainService {

    /**
     * Both lists are public var fields, so callers can also replace them outright; remove deletes
     * only the first matching entry.
     */
    var onSwitchTabListeners: ArrayList<OnSwitchTabListener> = arrayListOf()
    var onLogoutListeners: ArrayList<OnLogoutListener> = arrayListOf()
    fun addOnSwitchTabListeners(listener: OnSwitchTabListener) {

        onSwitchTabListeners.add(listener)
    }

    fun removeOnSwitchTabListeners(listener: OnSwitchTabListener) {
        onSwitchTabListeners.remove(listener)
    }

    fun addOnLogoutListener(listener: OnLogoutListener) {

        onLogoutListeners.add(listener)
    }

    fun removeOnLogoutListener(listener: OnLogoutListener) {
        onLogoutListeners.remove(listener)
    }

    /**
     * 切换某个tab
     * @param index 第几个tab
     */
    override fun switchMainTab(index: Int) {
        onSwitchTabListeners.forEach {
            it.onSwitchTab(index)
        }
    }

    /**
     * 退出登录
     */
    override fun logout() {
        onLogoutListeners.forEach {
            it.logout()
        }
    }
    override fun init(context: Context?) {
        // Only logs the context; a null context is logged as the text "null".
        Timber.d(context.toString())
    }
}
