/*
 * Gates choicePhotoWrapper on GroupPublishActivity behind the storage-write and camera
 * permissions. choicePhotoWrapperWithPermissionCheck runs it at once when both are held; otherwise
 * it stores a pending request and asks the system for both. The activity must forward its
 * permission result to onRequestPermissionsResult, which then grants, reports never-ask-again or
 * reports denial. The pending request is file-level state, so a second check made before a result
 * arrives replaces the first.
 */
@file:JvmName("GroupPublishActivityPermissionsDispatcher")

package com.netease.nim.uikit.business.group

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHOICEPHOTOWRAPPER = 0

internal val PERMISSION_CHOICEPHOTOWRAPPER = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

private var PENDING_CHOICEPHOTOWRAPPER: GrantableRequest? = null

fun GroupPublishActivity.choicePhotoWrapperWithPermissionCheck(requestCode: Int, count: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHOICEPHOTOWRAPPER)) {
        choicePhotoWrapper(requestCode, count)
    } else {
        PENDING_CHOICEPHOTOWRAPPER = GroupPublishActivityChoicePhotoWrapperPermissionRequest(this, requestCode, count)
        ActivityCompat.requestPermissions(this, PERMISSION_CHOICEPHOTOWRAPPER, REQUEST_CHOICEPHOTOWRAPPER)
    }
}

fun GroupPublishActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHOICEPHOTOWRAPPER -> {
            // Granting runs the stored request, which calls choicePhotoWrapper with the
            // requestCode and count saved at check time.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CHOICEPHOTOWRAPPER?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOICEPHOTOWRAPPER)) {
                onCameraNeverAskAgain()
            } else {
                permissionsDenied()
            }
            // The pending request is cleared in every outcome, so a later result cannot run a
            // stale request.
            PENDING_CHOICEPHOTOWRAPPER = null
        }

        else -> {
        }
    }
}
