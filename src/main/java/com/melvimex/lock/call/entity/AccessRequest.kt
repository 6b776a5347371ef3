/*
 * Builds an access request identity from a possibly null user, taking the device from the user's
 * house or the call's remote display name.
 */
package com.melvimex.lock.call.entity

import com.melvimex.base.http.entity.UserInfo
import org.linphone.core.LinphoneCall

class AccessRequest(
    val userName: String,
    val uuid: String,
    val tenantCode: String,
    val device: String?
) {

    companion object{
        fun obtainFromUser(user:UserInfo?): AccessRequest {
            // Kotlin's toString on a null receiver gives the text "null", so a null user yields
            // three "null" strings and a null device.
            return AccessRequest(
                user?.id.toString(),
                user?.uuid.toString(),
                user?.sqbm.toString(),
                user?.house?.dev)
        }


        fun obtainFromUserAndCall(user:UserInfo?,call: LinphoneCall): AccessRequest {
            return AccessRequest(
                user?.id.toString(),
                user?.uuid.toString(),
                user?.sqbm.toString(),
                call.remoteAddress?.displayName)
        }
    }



}
