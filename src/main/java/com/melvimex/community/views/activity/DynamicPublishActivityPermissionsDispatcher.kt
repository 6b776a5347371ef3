/*
 * Guards the photo picker behind storage and camera permissions. The check runs first and opens
 * the picker directly when both are held; otherwise it requests them, and the activity forwards
 * the result here to open the picker or report the denial.
 */
@file:JvmName("DynamicPublishActivityPermissionsDispatcher")

package com.melvimex.community.views.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Only results carrying this code are handled by onRequestPermissionsResult.
 */
private const val REQUEST_CHOICEPHOTOWRAPPER = 5

private val PERMISSION_CHOICEPHOTOWRAPPER = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun DynamicPublishActivity.choicePhotoWrapperWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHOICEPHOTOWRAPPER)) {
        choicePhotoWrapper()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHOICEPHOTOWRAPPER, REQUEST_CHOICEPHOTOWRAPPER)
    }
}

fun DynamicPublishActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHOICEPHOTOWRAPPER -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                choicePhotoWrapper()
            } else {
                // After a denial, no rationale to show means the user chose never ask again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOICEPHOTOWRAPPER)) {
                    onCameraNeverAskAgain()
                } else {
                    permissionsDenied()
                }
            }
        }
    }
}
