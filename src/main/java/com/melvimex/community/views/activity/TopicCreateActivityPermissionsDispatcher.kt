/*
 * Runtime permission gate for picking a topic cover: selectTopicCover runs only while both
 * storage-write and camera permissions are held. Otherwise a request goes out with code 7. The
 * activity has to pass its results to onRequestPermissionsResult here, which retries the pick if
 * all are granted and otherwise reports a plain denial or a never-ask-again denial.
 */
@file:JvmName("TopicCreateActivityPermissionsDispatcher")

package com.melvimex.community.views.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SELECTTOPICCOVER = 7

private val PERMISSION_SELECTTOPICCOVER = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun TopicCreateActivity.selectTopicCoverWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SELECTTOPICCOVER)) {
        selectTopicCover()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SELECTTOPICCOVER, REQUEST_SELECTTOPICCOVER)
    }
}

fun TopicCreateActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Request codes other than 7 are ignored.
    when (requestCode) {
        REQUEST_SELECTTOPICCOVER -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                selectTopicCover()
            } else {
                // When no rationale is due for any of the permissions, the denial is treated as
                // never-ask-again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SELECTTOPICCOVER)) {
                    onCameraNeverAskAgain()
                } else {
                    permissionsDenied()
                }
            }
        }
    }
}
