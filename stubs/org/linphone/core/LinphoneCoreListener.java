// Stand-in for the legacy Linphone Java API (org.linphone.core, not served): what the core reports to its listeners.
package org.linphone.core;

public interface LinphoneCoreListener {
    void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String smessage);

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

    void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authenticationToken);
}
