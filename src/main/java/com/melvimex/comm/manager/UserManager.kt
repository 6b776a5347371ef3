/*
 * Holds the current user in one volatile lateinit field; login, update and logout all act on that
 * object, and an incoming user with no token inherits the stored one.
 */
package com.melvimex.comm.manager

import com.melvimex.base.http.entity.UserInfo

/**
 *  用户信息管理类
 */
object UserManager {

    /**用户信息*/
    @Volatile
    lateinit var INSTANCE: UserInfo

    var version: String? = null

    /**是否已经初始化*/
    private fun isInitialized() = ::INSTANCE.isInitialized

    fun isLogin(): Boolean = isInitialized() && INSTANCE.login == 1

    /**
     * 登录成功保存用户资料
     */
    fun doLogin(user: UserInfo) {
        user.run {
            login = 1
            if (isInitialized() && token.isNullOrEmpty()) {
                token = INSTANCE.token
            }
            INSTANCE = this
        }
    }

    /**
     * 更新用户资料
     */
    fun updateUser(user: UserInfo) {
        user.run {
            if (isInitialized() && token.isNullOrEmpty()) {
                token = INSTANCE.token
            }
            INSTANCE = this
        }
    }

    /**
     * 退出登录
     */
    fun doLogout() {
        // Throws if no user was ever set, because INSTANCE is lateinit and unchecked here.
        INSTANCE.login = 0
    }

    /**
     * 是否有商务权限
     */
    fun hasBusinessPermission(): Boolean {
        return if (isInitialized()) {
            // Inclusive range: a vipTpe of 10 or 20 passes, 21 fails.
            INSTANCE.vipTpe in 10..20
        } else {
            false
        }
    }
}
