/*
 * Turns a tapped vendor-push notification into a P2P or team chat opened through NimUIKit, and
 * clears notifications when the SDK asks; true tells the SDK the event was handled.
 */
package com.melvimex.sesame.push

import android.app.NotificationManager
import android.content.Context
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * A tapped vendor-push notification opens its chat: the payload names the session
 * ("sessionID") and its type ("sessionType": 0 P2P, 1 team).
 */
class MixPushMessageHandler : com.netease.nimlib.sdk.mixpush.MixPushMessageHandler {

    override fun onNotificationClicked(context: Context, payload: Map<String, String>?): Boolean {
        val sessionId = payload?.get(PAYLOAD_SESSION_ID)
        // A missing payload or an empty session id returns false and opens nothing.
        if (sessionId.isNullOrEmpty()) return false
        // The type is compared as text with the team enum's value, so any other value, or none,
        // opens a P2P chat.
        if (payload[PAYLOAD_SESSION_TYPE] == SessionTypeEnum.Team.value.toString()) {
            NimUIKit.startTeamSession(context, sessionId)
        } else {
            NimUIKit.startP2PSession(context, sessionId)
        }
        return true
    }

    /** The app's own notifications go with the vendor ones. */
    override fun cleanMixPushNotifications(pushType: Int): Boolean {
        // With no UI kit context nothing is cleared and false is returned; otherwise cancelAll
        // removes every notification of this app, whatever pushType is.
        val context = NimUIKit.getContext() ?: return false
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        return true
    }

    companion object {
        const val PAYLOAD_SESSION_ID = "sessionID"
        const val PAYLOAD_SESSION_TYPE = "sessionType"
    }
}
