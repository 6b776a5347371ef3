/*
 * Gates DynamicInfoActivity.openGallery behind the storage permission. If it is held, the gallery
 * opens directly. Otherwise the arguments are stored in a pending request and permission is asked
 * for under code 3. The result grants the pending request or calls permissionsDenied, and then
 * clears it.
 */
@file:JvmName("DynamicInfoActivityPermissionsDispatcher")

package com.melvimex.community.views.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_OPENGALLERY = 3

/**
 * A single file-level slot shared by all instances, so a second request made before the result
 * arrives replaces the first.
 */
private var PENDING_OPENGALLERY: GrantableRequest? = null

internal val PERMISSION_OPENGALLERY = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

fun DynamicInfoActivity.openGalleryWithPermissionCheck(images: ArrayList<String>, position: Int) {
	if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENGALLERY)) {
		openGallery(images, position)
	} else {
		PENDING_OPENGALLERY = DynamicInfoActivityOpenGalleryPermissionRequest(this, images, position)
		ActivityCompat.requestPermissions(
				this, PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY)
	}
}

fun DynamicInfoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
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
