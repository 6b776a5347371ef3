/*
 * Gates MallHomeFragment's location request behind the fine and coarse location permissions.
 * requestLocationWithPermissionCheck calls requestLocation at once when both are already held;
 * otherwise it asks the system with request code 0. The fragment's own permission-result callback
 * must forward to onRequestPermissionsResult here, which acts only on that code.
 */
@file:JvmName("MallHomeFragmentPermissionsDispatcher")

package com.melvimex.mall

import android.content.Context
import androidx.fragment.app.Fragment
import permissions.dispatcher.PermissionUtils

private const val REQUEST_REQUESTLOCATION = 0

private val PERMISSION_REQUESTLOCATION = arrayOf( "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")


/**
 * Generated extension method to handle permission requests on an instance.
 *
 * @see MallHomeFragmentPermissionsDispatcher
 */
fun MallHomeFragment.requestLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions((requireActivity() as Context), *PERMISSION_REQUESTLOCATION )) {
        requestLocation()
    } else {
        requestPermissions(PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION)
    }
}

/**
* Generated extension method to handle permission requests on an instance.
*
* @see MallHomeFragmentPermissionsDispatcher
*/
fun MallHomeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTLOCATION -> {
             // A full grant runs requestLocation. A denial with no rationale left to show is
             // treated as "never ask again" and goes to onCameraNeverAskAgain. Any other denial
             // goes to permissionsDenied.
             if (PermissionUtils.verifyPermissions(*grantResults)) {
                    requestLocation()
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale((this as Fragment), *PERMISSION_REQUESTLOCATION)) {
                 onCameraNeverAskAgain()
            } else {
                 permissionsDenied()
            }
        }
    }
}
