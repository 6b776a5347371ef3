/*
 * Holds a pending choice-photo request for GroupPublishActivity through a weak reference, and each
 * callback returns silently once the activity is gone. grant runs choicePhotoWrapper with the
 * saved requestCode and count, cancel calls permissionsDenied, and proceed asks for the
 * permissions again.
 */
package com.netease.nim.uikit.business.group

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class GroupPublishActivityChoicePhotoWrapperPermissionRequest(
    target: GroupPublishActivity,
    private val requestCode: Int,
    private val count: Int
) : GrantableRequest {
    private val weakTarget: WeakReference<GroupPublishActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // The literal 0 equals REQUEST_CHOICEPHOTOWRAPPER, so the result comes back through the
        // choice-photo branch of onRequestPermissionsResult.
        ActivityCompat.requestPermissions(target, PERMISSION_CHOICEPHOTOWRAPPER, 0)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.permissionsDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.choicePhotoWrapper(requestCode, count)
    }
}
