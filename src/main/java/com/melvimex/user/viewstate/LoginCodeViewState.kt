package com.melvimex.user.viewstate

/**
 * State of sending an SMS verification code: [message] is the server's answer once the code was
 * sent, [throwable] why it was not.
 */
data class LoginCodeViewState(
    val isLoading: Boolean,
    val exception: Throwable?,
    val code: String?
) {
    val throwable: Throwable? = exception

    val message: String? = code

    companion object {
        fun initial(): LoginCodeViewState = LoginCodeViewState(false, null, null)
    }
}
