/*
 * Gates opening the gallery on the storage permission. If the permission is already held, the
 * gallery opens at once. Otherwise a pending request is stored and the permission is asked for.
 * The result handler grants that request or reports denial, then clears it.
 */
package com.melvimex.community.views.fragment

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_OPENGALLERY = 1

internal val PERMISSION_OPENGALLERY = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * A single slot shared by all fragment instances, so a newer pending request replaces an older
 * one.
 */
private var PENDING_OPENGALLERY: GrantableRequest? = null

fun CommunityDynamicListFragment.openGalleryWithPermissionCheck(images: ArrayList<String>, position: Int) {
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_OPENGALLERY)) {
    openGallery(images,position)
  } else {
    PENDING_OPENGALLERY = CommunityDynamicListFragmentOpenGalleryPermissionRequest(this, images, position)
    requestPermissions(PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY)
  }
}

fun CommunityDynamicListFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_OPENGALLERY -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_OPENGALLERY?.grant()
      } else {
          permissionsDenied()
      }
      // Cleared after either outcome, so a later result cannot replay an old request.
      PENDING_OPENGALLERY = null
    }
  }
}
