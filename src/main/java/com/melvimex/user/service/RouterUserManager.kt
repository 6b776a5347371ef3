/*
 * Adapts the Kodein-provided UserService to the router's UserService. init fetches the instance,
 * and fetchUserInfo passes its results through GlobalHandlerResponse and wraps each as a right
 * Either, so init must run first.
 */
package com.melvimex.user.service

import android.content.Context

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.http.entity.UserInfo

import io.reactivex.Flowable

import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 暴露给Router的用户服务实现.
 */
class RouterUserManager : com.melvimex.comm.arouter.UserService {

    /**
     * Stays null until init assigns it.
     */
    var userService: UserService? = null
        private set

    /**
     * Throws NullPointerException if init has not run.
     */
    override fun fetchUserInfo(id:Long): Flowable<Either<Errors, UserInfo>> {
        return userService!!.fetchUserInfo(id)
            .compose(GlobalHandlerResponse())
            .map { Either.right(it) }
    }

    override fun init(context: Context?) {
        // Throws if context is null or its applicationContext does not implement KodeinAware.
        userService = (context!!.applicationContext as KodeinAware).kodein.direct.instance()
    }
}
