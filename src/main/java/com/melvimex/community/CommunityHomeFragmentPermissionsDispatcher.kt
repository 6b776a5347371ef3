/*
 * Runs the location request only behind a coarse-location permission check.
 * requestLocationWithPermissionCheck calls requestLocation at once if access is held, or otherwise
 * asks the system. The fragment's result callback has to call onRequestPermissionsResult to finish
 * that flow.
 */
@file:JvmName("CommunityHomeFragmentPermissionsDispatcher")

package com.melvimex.community

import android.content.Context
import permissions.dispatcher.PermissionUtils

/**
 * This is the only request code onRequestPermissionsResult handles, and any other code is ignored.
 */
private const val REQUEST_REQUESTLOCATION = 2

private val PERMISSION_REQUESTLOCATION = arrayOf("android.permission.ACCESS_COARSE_LOCATION")


fun CommunityHomeFragment.requestLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity() as Context, *PERMISSION_REQUESTLOCATION)) {
        requestLocation()
    } else {
        requestPermissions(
            PERMISSION_REQUESTLOCATION,
            REQUEST_REQUESTLOCATION
        )

    }
}

fun CommunityHomeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {

    when (requestCode) {
        REQUEST_REQUESTLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestLocation()
            } else {

                // If access is denied and no rationale should be shown, the user has blocked
                // future prompts, so the never-ask path runs. Otherwise the plain denial path
                // runs.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_REQUESTLOCATION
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
