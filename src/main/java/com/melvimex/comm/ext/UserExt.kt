/*
 * Checks login state; when logged out, it navigates to the login route as a side effect and then
 * returns false.
 */
package com.melvimex.comm.ext

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.manager.UserManager

fun isLogin(): Boolean {
    return if (!UserManager.isLogin()) {
        ARouter.getInstance()
            .build("/user/login").navigation()
        false
    } else true

}
