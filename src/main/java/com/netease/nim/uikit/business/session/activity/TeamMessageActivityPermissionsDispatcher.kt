/*
 * Gates TeamMessageActivity's audio recording behind the RECORD_AUDIO runtime permission. The
 * check function calls requestAudioPermissions at once when the permission is held, and otherwise
 * asks the system. The result handler routes the answer for that request code.
 */
@file:JvmName("TeamMessageActivityPermissionsDispatcher")

package com.netease.nim.uikit.business.session.activity

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * Request code that onRequestPermissionsResult matches; any other code is ignored there.
 */
private const val REQUEST_REQUESTAUDIOPERMISSIONS: Int = 5

private val PERMISSION_REQUESTAUDIOPERMISSIONS = arrayOf("android.permission.RECORD_AUDIO")

fun TeamMessageActivity.requestAudioPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTAUDIOPERMISSIONS)) {
        requestAudioPermissions()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_REQUESTAUDIOPERMISSIONS, REQUEST_REQUESTAUDIOPERMISSIONS)
    }
}

fun TeamMessageActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTAUDIOPERMISSIONS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestAudioPermissions()
            } else {
                // A denial with no rationale to show means the user chose never to be asked again,
                // so it goes to onCameraNeverAskAgain.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTAUDIOPERMISSIONS)) {
                    onCameraNeverAskAgain()
                } else {
                    permissionsDenied()
                }
            }
        }
    }
}
