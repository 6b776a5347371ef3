/*
 * Gates the avatar picker behind the storage and camera permissions. If both are already held, the
 * picker opens at once; otherwise they are requested under code 0. The activity forwards the
 * result here: the picker opens only when every permission was granted, and otherwise one of two
 * denial handlers runs, depending on whether a rationale could still be shown.
 */
@file:JvmName("CommunityCreateTeamActivityPermissionsDispatcher")

package com.melvimex.community.views.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHOICEPHOTOWRAPPER = 0

private val PERMISSION_CHOICEPHOTOWRAPPER = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun CommunityCreateTeamActivity.choicePhotoWrapperWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHOICEPHOTOWRAPPER)) {
        choicePhotoWrapper()
    } else {
        ActivityCompat.requestPermissions(
                this, PERMISSION_CHOICEPHOTOWRAPPER, REQUEST_CHOICEPHOTOWRAPPER)
    }
}

fun CommunityCreateTeamActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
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
