/*
 * Gates choicePhotoWrapper behind storage and camera permissions. The check runs it at once when
 * both permissions are held; otherwise it requests them with code 0, and the result handler routes
 * by that code.
 */
@file:JvmName("ProfileActivityPermissionsDispatcher")

package com.melvimex.user.views

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val REQUEST_CHOICEPHOTOWRAPPER = 0

private val PERMISSION_CHOICEPHOTOWRAPPER = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun ProfileActivity.choicePhotoWrapperWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHOICEPHOTOWRAPPER)) {
        choicePhotoWrapper()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHOICEPHOTOWRAPPER, REQUEST_CHOICEPHOTOWRAPPER)
    }
}

/**
 * If every permission was granted, choicePhotoWrapper runs. A denial with no rationale left calls
 * onCameraNeverAskAgain; any other denial calls permissionsDenied. Other request codes are
 * ignored.
 */
fun ProfileActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHOICEPHOTOWRAPPER -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                choicePhotoWrapper()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOICEPHOTOWRAPPER)) {
                    onCameraNeverAskAgain()
                } else {
                    permissionsDenied()
                }
            }
        }
    }
}
