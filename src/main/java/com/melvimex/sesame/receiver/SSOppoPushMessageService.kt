/*
 * Declares the OPPO push service and a process-wide field for its register id, empty until it is
 * assigned from outside this class.
 */
package com.melvimex.sesame.receiver

import com.heytap.mcssdk.PushService

/**
 * OPPO push service; the register id arrives through SSApplication's PushManager.register callback and is kept here.
 */
class SSOppoPushMessageService : PushService() {

    companion object {
        var OPPO_PUSH_TOKEN: String = ""
    }
}
