/*
 * Holds a deferred gallery-open request for DynamicInfoActivity together with its images and
 * position until permission is settled. The activity is held weakly, so each action quietly does
 * nothing once the activity is gone.
 */
package com.melvimex.community.views.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class DynamicInfoActivityOpenGalleryPermissionRequest(
	target: DynamicInfoActivity,
	private val images: ArrayList<String>,
	private val position: Int
) : GrantableRequest {
	private val weakTarget: WeakReference<DynamicInfoActivity> = WeakReference(target)
	override fun proceed() {
		val target = weakTarget.get() ?: return
		// Code 3 equals REQUEST_OPENGALLERY, so the dispatcher's result branch handles the reply.
		ActivityCompat.requestPermissions(
				target, PERMISSION_OPENGALLERY, 3)
	}

	override fun cancel() {
		val target = weakTarget.get() ?: return
		target.permissionsDenied()
	}

	override fun grant() {
		val target = weakTarget.get() ?: return
		target.openGallery(images, position)
	}
}
