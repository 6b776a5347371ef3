// Stand-in for the sipphone door-station SDK (com.sipphone.sdk, proprietary, not served): the SDK's settings, in
// memory (the SIP account the web API handed out, whether push notifications are on).
package com.sipphone.sdk;

public class SipCorePreferences {

    private static final SipCorePreferences INSTANCE = new SipCorePreferences();

    private volatile String sipAccount;
    private volatile boolean pushNotificationEnabled;

    public static SipCorePreferences instance() {
        return INSTANCE;
    }

    public String getSipAccount() {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount) {
        this.sipAccount = sipAccount;
    }

    public boolean isPushNotificationEnabled() {
        return pushNotificationEnabled;
    }

    public void setPushNotificationEnabled(boolean enabled) {
        this.pushNotificationEnabled = enabled;
    }
}
