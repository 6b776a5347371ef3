// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, not served): command names of MiPushCommandMessage.
package com.xiaomi.mipush.sdk;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
}
