package com.melvimex.user.viewstate

import com.melvimex.base.http.entity.UserInfo

/**
 * State of a login, registration or profile refresh: the view models copy it with the request's
 * progress, the screens read [loginInfo] (the signed-in user once a request succeeded) and
 * [throwable] (why it failed).
 */
data class LoginViewState(
    val isLoading: Boolean,
    val exception: Throwable?,
    val userInfo: UserInfo?,
    val isRegister: Boolean,
    val autoNavigationHandled: Boolean
) {
    val loginInfo: UserInfo? = userInfo

    val throwable: Throwable? = exception

    companion object {
        fun initial(): LoginViewState = LoginViewState(false, null, null, false, false)
    }
}
