/*
 * Handles ARouter navigation events. When a navigation is interrupted, it starts a fresh
 * navigation to the /user/login route; found, lost and arrival events do nothing.
 */
package com.melvimex.comm.interceptor

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

class LoginNavigationCallbackImpl : NavigationCallback {
    override fun onInterrupt(postcard: Postcard) {
        ARouter.getInstance().build("/user/login").navigation()
    }

    override fun onArrival(postcard: Postcard) {

    }

    override fun onFound(postcard: Postcard) {

    }

    override fun onLost(postcard: Postcard) {

    }
}
