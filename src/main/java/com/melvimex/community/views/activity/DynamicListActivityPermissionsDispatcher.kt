/*
 * Runs openGallery at once when PERMISSION_OPENGALLERY is already held; otherwise it parks the
 * arguments as a pending request and shows the system prompt. The activity must forward its
 * permission result to onRequestPermissionsResult here. That method grants the pending request
 * only if every result is granted, and calls permissionsDenied otherwise.
 */
@file:JvmName("DynamicListActivityPermissionsDispatcher")

package com.melvimex.community.views.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_OPENGALLERY = 4

/**
 * This is top-level, so a second request made before the answer arrives replaces the first.
 */
private var PENDING_OPENGALLERY: GrantableRequest? = null

fun DynamicListActivity.openGalleryWithPermissionCheck(images:ArrayList<String>,position:Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENGALLERY)) {
        this.openGallery(images,position)
    } else {
        PENDING_OPENGALLERY = DynamicListActivityOpenGalleryPermissionRequest(this, images,position)
        ActivityCompat.requestPermissions(this, PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY)
    }
}

fun DynamicListActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENGALLERY -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_OPENGALLERY?.grant()
            } else {
                permissionsDenied()
            }
            PENDING_OPENGALLERY = null
        }
    }
}
