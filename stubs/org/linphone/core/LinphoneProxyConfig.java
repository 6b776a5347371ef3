// Stand-in for the legacy Linphone Java API (org.linphone.core, not served): the SIP account the core registers.
package org.linphone.core;

public class LinphoneProxyConfig {

    private final String identity;

    public LinphoneProxyConfig(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }
}
