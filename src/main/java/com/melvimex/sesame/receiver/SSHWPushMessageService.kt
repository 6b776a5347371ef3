/*
 * Keeps the latest token Huawei push issues in a process-wide field that starts empty and is not
 * saved anywhere, so after a restart it stays empty until a new token arrives.
 */
package com.melvimex.sesame.receiver

import com.huawei.hms.push.HmsMessageService
import timber.log.Timber

/**
 * Huawei push service: keeps the token HMS hands out, for MixPushUtil to send to the server.
 */
class SSHWPushMessageService : HmsMessageService() {

    companion object {
        var HUAWEI_PUSH_TOKEN: String = ""
    }

    override fun onNewToken(token: String?) {
        Timber.d("huawei token ==> $token")
        // A null token is stored as an empty string, so readers see "" for no token.
        HUAWEI_PUSH_TOKEN = token ?: ""
    }
}
