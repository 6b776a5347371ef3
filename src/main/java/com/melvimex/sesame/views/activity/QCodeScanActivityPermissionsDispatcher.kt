/*
 * Puts the scanner's camera start behind the storage and camera permissions. The check starts
 * scanning at once if both are held, and otherwise asks the system under request code 0. The
 * activity forwards the answer here, which then starts scanning or reports a permanent or a plain
 * denial.
 */
@file:JvmName("QCodeScanActivityPermissionsDispatcher")

package com.melvimex.sesame.views.activity

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_REQUESTCODEQRCODEPERMISSIONS = 0

private val PERMISSION_REQUESTCODEQRCODEPERMISSIONS = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun QCodeScanActivity.requestCodeQRCodePermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTCODEQRCODEPERMISSIONS)) {
        requestCodeQRCodePermissions()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_REQUESTCODEQRCODEPERMISSIONS, REQUEST_REQUESTCODEQRCODEPERMISSIONS)
    }
}

fun QCodeScanActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Any other request code is ignored.
    when (requestCode) {
        REQUEST_REQUESTCODEQRCODEPERMISSIONS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestCodeQRCodePermissions()
            } else {
                // After a denial, no rationale to show means the user chose never to be asked
                // again, so only the system settings can grant access.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTCODEQRCODEPERMISSIONS)) {
                    onCameraNeverAskAgain()
                } else {
                    permissionsDenied()
                }
            }
        }
    }
}
