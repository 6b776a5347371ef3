/*
 * Gates choicePhotoWrapper behind the camera and storage permissions. The check runs it at once
 * when all three are held and otherwise requests them with code 1. The result handler, which must
 * receive the activity's permission results, then runs choicePhotoWrapper or sends a refusal to
 * onCameraNeverAskAgain or permissionsDenied.
 */
@file:JvmName("PublishEvaluateActivityPermissionsDispatcher")

package com.melvimex.mall.views.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHOICEPHOTOWRAPPER=1

private val PERMISSION_CHOICEPHOTOWRAPPER= arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun PublishEvaluateActivity.choicePhotoWrapperWithPermissionCheck() {
    // If all three permissions are already held, no prompt is shown.
    if(PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHOICEPHOTOWRAPPER)) {
        choicePhotoWrapper()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHOICEPHOTOWRAPPER, REQUEST_CHOICEPHOTOWRAPPER)
    }
}

fun PublishEvaluateActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for any other request code are ignored.
    when(requestCode) { 
        REQUEST_CHOICEPHOTOWRAPPER -> 
        {
            // Succeeds only when every requested permission was granted.
            if(PermissionUtils.verifyPermissions(*grantResults)) {
                choicePhotoWrapper()
            } else {
                // No rationale after a denial means the system will no longer prompt, so this goes
                // to the never-ask handler.
                if( !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOICEPHOTOWRAPPER)) {
                    onCameraNeverAskAgain()
                } else {
                    permissionsDenied()
                }
            }
        }
    }
}
