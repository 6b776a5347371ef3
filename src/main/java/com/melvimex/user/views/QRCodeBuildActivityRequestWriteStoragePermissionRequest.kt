/*
 * Remembers the share flag for a storage request made while permission was missing, so that grant
 * can replay requestWriteStorage with the same flag once the dispatcher sees the permission
 * granted.
 */
package com.melvimex.user.views

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class QRCodeBuildActivityRequestWriteStoragePermissionRequest(
    target: QRCodeBuildActivity,
    private val share: Boolean
) : GrantableRequest {
    /**
     * Held weakly so that a pending request does not keep a destroyed activity alive; each method
     * does nothing once the activity has been collected.
     */
    private val weakTarget: WeakReference<QRCodeBuildActivity> = WeakReference(target)

    override fun proceed() {
        weakTarget.get()?.also {
            ActivityCompat.requestPermissions(it, PERMISSION_REQUESTWRITESTORAGE,
                REQUEST_REQUESTWRITESTORAGE
            )
        }
    }

    override fun cancel() {
        weakTarget.get()?.permissionsDenied()
    }

    override fun grant() {
        weakTarget.get()?.requestWriteStorage(share)
    }
}
