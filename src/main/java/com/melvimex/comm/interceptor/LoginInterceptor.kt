package com.melvimex.comm.interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.melvimex.comm.manager.UserManager

/**
 * @Desc : 登录拦截器
 */
@Interceptor(priority = 1, name = "login")
class LoginInterceptor : IInterceptor {

    /**
     * The operation of this interceptor.
     *
     * @param postcard meta
     * @param callback cb
     */
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        //需要登录的页面已登录判断
        if (UserManager.isLogin() || (postcard.extra and NEED_LOGIN) == 0) {
            callback.onContinue(postcard)
        }else{
            // Not logged in: the postcard is redirected to the login page (in its own group, which
            // may not be loaded yet) and navigated directly, past the interceptors, since the
            // interrupt of the original navigation marks this same postcard.
            postcard.path = "/user/login"
            postcard.group = "user"
            postcard.greenChannel().navigation()
            callback.onInterrupt(RuntimeException("Login required"))
        }
    }

    /**
     * Do your init work in this method, it well be call when processor has been load.
     *
     * @param context ctx
     */
    override fun init(context: Context) {
    }

    companion object {
        /** `@Route(extras = NEED_LOGIN)`: a page only a logged-in user may open. */
        const val NEED_LOGIN = 1
    }
}
