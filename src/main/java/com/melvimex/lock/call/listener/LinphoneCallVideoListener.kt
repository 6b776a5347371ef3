/*
 * Supplies Linphone core listener overrides for call state and encryption changes, both with empty
 * bodies, so a core that registers it reacts to neither.
 */
package com.melvimex.lock.call.listener

import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreListenerBase

class LinphoneCallVideoListener : LinphoneCoreListenerBase() {
    override fun callState(
        lc: LinphoneCore?,
        call: LinphoneCall?,
        state: LinphoneCall.State?,
        message: String?
    ) {
    }

    override fun callEncryptionChanged(
        lc: LinphoneCore?,
        call: LinphoneCall?,
        encrypted: Boolean,
        authenticationToken: String?
    ) {
    }
}
