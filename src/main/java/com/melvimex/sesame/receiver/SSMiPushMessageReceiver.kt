/*
 * Keeps the reg id from a Xiaomi push register result in a process-wide field that starts empty
 * and is not saved.
 */
package com.melvimex.sesame.receiver

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import timber.log.Timber

/**
 * Xiaomi push receiver: keeps the reg id of a successful registration, for MixPushUtil to send to the server.
 */
class SSMiPushMessageReceiver : PushMessageReceiver() {

    companion object {
        var MI_PUSH_TOKEN: String = ""
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        Timber.d("mi register ==> ${message?.resultCode}")
        // Only a register command with result code 0 counts; other commands and failed
        // registrations leave the previous value.
        if (message?.command == MiPushClient.COMMAND_REGISTER && message.resultCode == 0L) {
            // The first command argument is taken as the reg id; none gives "".
            MI_PUSH_TOKEN = message.commandArguments?.firstOrNull() ?: ""
        }
    }
}
