/*
 * Holds a pending openGallery call, with its images and position, while storage permissions are
 * requested. The activity is held only weakly, so each callback does nothing once the activity is
 * gone. proceed asks for the permissions, grant opens the gallery, and cancel reports the denial.
 */
package com.melvimex.community.views.activity

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class DynamicListActivityOpenGalleryPermissionRequest(target: DynamicListActivity,private val images:ArrayList<String>,private val position:Int) : GrantableRequest {

    private val weakTarget: WeakReference<DynamicListActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(
                target,
                PERMISSION_OPENGALLERY,
                4
        )
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.permissionsDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.openGallery(images,position)
    }
}
