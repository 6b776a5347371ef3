// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, not served): the receiver an app's MiPush receiver extends. The
// MiPush service's broadcast carries extras "command", "resultCode" (long) and "commandArguments" (string list); the
// receiver turns a "register" result into onReceiveRegisterResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                intent.getLongExtra("resultCode", -1L), intent.getStringArrayListExtra("commandArguments"));
        // Only register results reach a callback here; MiPush also delivers other commands and
        // push messages.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) onReceiveRegisterResult(context, message);
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
