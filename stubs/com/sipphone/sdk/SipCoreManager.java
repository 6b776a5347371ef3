// Stand-in for the sipphone door-station SDK (com.sipphone.sdk, not served): holds the SIP core while SipService
// runs; the core registers with the account in SipCorePreferences.
package com.sipphone.sdk;

import android.content.Context;

import org.linphone.core.LinphoneCore;

public class SipCoreManager {

    private static SipCoreManager instance;

    private final LinphoneCore lc;

    private SipCoreManager(Context context) {
        lc = new LinphoneCore(SipCorePreferences.instance().getSipAccount());
    }

    static synchronized SipCoreManager createAndStart(Context context) {
        if (instance == null) instance = new SipCoreManager(context);
        return instance;
    }

    static synchronized void destroy() {
        if (instance != null) instance.lc.terminateAllCalls();
        instance = null;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    public static synchronized LinphoneCore getLc() {
        if (instance == null) throw new RuntimeException("SipCoreManager should be created before accessed");
        return instance.lc;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.lc;
    }
}
