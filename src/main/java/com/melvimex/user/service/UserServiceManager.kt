package com.melvimex.user.service

import com.melvimex.base.service.CommService

/**
 * 用户模块所用接口的集合.
 */
data class UserServiceManager(
    val loginService: LoginService,
    val userService: UserService,
    val commService: CommService
)
