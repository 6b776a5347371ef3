/*
 * Gates the intercom action behind the camera permission. If the permission is already held,
 * requestCamera runs at once. Otherwise the permission is requested with code 0, and the
 * fragment's result callback routes the answer back here.
 */
@file:JvmName("CallHomeFragmentPermissionsDispatcher")

package com.melvimex.lock.call.views

import permissions.dispatcher.PermissionUtils

fun CallHomeFragment.requestCameraWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_REQUESTCAMERA)) {
        requestCamera()
    } else {
        requestPermissions(PERMISSION_REQUESTCAMERA, REQUEST_REQUESTCAMERA)
    }
}

private const val REQUEST_REQUESTCAMERA = 0

private val PERMISSION_REQUESTCAMERA = arrayOf("android.permission.CAMERA")

/**
 * Any request code other than REQUEST_REQUESTCAMERA is ignored.
 */
fun CallHomeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTCAMERA -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestCamera()
            } else {
                // A denial with no rationale to show is treated as "never ask again"; a denial
                // with a rationale goes to permissionsDenied.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_REQUESTCAMERA
                    )
                ) {
                    onCameraNeverAskAgain()
                } else {
                    permissionsDenied()
                }
            }
        }
    }
}
