/*
 * Gates updateTeamAvatar behind storage and camera permissions. The check runs the update at once
 * if both are held and otherwise requests them. onRequestPermissionsResult then routes the answer
 * to the update, to onCameraNeverAskAgain, or to permissionsDenied.
 */
@file:JvmName("TeamInfoActivityPermissionsDispatcher")

package com.melvimex.community.views.activity

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * Only results that carry this request code are handled; other codes fall through the when
 * unchanged.
 */
private const val REQUEST_UPDATETEAMAVATAR = 6

private val PERMISSION_UPDATETEAMAVATAR = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.CAMERA)


fun TeamInfoActivity.updateTeamAvatarWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_UPDATETEAMAVATAR)) {
        updateTeamAvatar()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_UPDATETEAMAVATAR, REQUEST_UPDATETEAMAVATAR)
    }
}

fun TeamInfoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_UPDATETEAMAVATAR -> {
            // verifyPermissions passes only if every entry in grantResults is granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                updateTeamAvatar()
            } else {
                // When no permission needs a rationale after a denial, the user chose not to be
                // asked again, so onCameraNeverAskAgain runs instead of permissionsDenied.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                        *PERMISSION_UPDATETEAMAVATAR)) {
                    onCameraNeverAskAgain()
                } else {
                    permissionsDenied()
                }
            }
        }
    }
}
