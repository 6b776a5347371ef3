// Stand-in for the legacy Linphone Java API (org.linphone.core, not served): a SIP address (user name, display name).
package org.linphone.core;

public class LinphoneAddress {

    private final String userName;
    private final String displayName;

    public LinphoneAddress(String userName, String displayName) {
        this.userName = userName;
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
