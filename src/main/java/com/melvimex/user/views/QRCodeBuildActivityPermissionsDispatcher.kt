/*
 * Wraps QRCodeBuildActivity.requestWriteStorage in a runtime check for write-external-storage
 * permission. If permission is already held, it calls requestWriteStorage at once; otherwise it
 * stores a pending request and asks the system. The result callback then grants that request or
 * reports the denial, and clears the request either way. Only one pending request is kept, so a
 * second call made before the result arrives replaces the first.
 */
package com.melvimex.user.views

import androidx.core.app.ActivityCompat

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_REQUESTWRITESTORAGE = 1

internal val PERMISSION_REQUESTWRITESTORAGE = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Top-level, so it outlives any single activity instance; the request itself holds the activity
 * only weakly.
 */
private var PENDING_REQUESTWRITESTORAGE: GrantableRequest? = null

fun QRCodeBuildActivity.requestWriteStorageWithPermissionCheck(share: Boolean) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTWRITESTORAGE)) {
        requestWriteStorage(share)
    } else {
        PENDING_REQUESTWRITESTORAGE = QRCodeBuildActivityRequestWriteStoragePermissionRequest(this, share)
        ActivityCompat.requestPermissions(this, PERMISSION_REQUESTWRITESTORAGE, REQUEST_REQUESTWRITESTORAGE)
    }
}

fun QRCodeBuildActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTWRITESTORAGE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_REQUESTWRITESTORAGE?.grant()
            } else {
                // A denial with no rationale to show is treated as a permanent refusal.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTWRITESTORAGE)) {
                    onCameraNeverAskAgain()
                } else {
                    permissionsDenied()
                }
            }
            PENDING_REQUESTWRITESTORAGE = null
        }
    }
}
