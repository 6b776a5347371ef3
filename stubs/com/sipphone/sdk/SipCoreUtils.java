// Stand-in for the sipphone door-station SDK (com.sipphone.sdk, not served): call helpers.
package com.sipphone.sdk;

import org.linphone.core.LinphoneCall;

public class SipCoreUtils {

    public static boolean isCallEstablished(LinphoneCall call) {
        if (call == null) return false;
        LinphoneCall.State state = call.getState();
        return state == LinphoneCall.State.Connected || state == LinphoneCall.State.StreamsRunning;
    }
}
