/*
 * Keeps the photo list and index of a gallery open that is waiting on permission, holding the
 * fragment only weakly so it is not kept alive. Each method returns silently if the fragment is
 * gone. grant opens the gallery, cancel reports denial, and proceed asks for the permission again.
 */
package com.melvimex.community.views.fragment

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class CommunityDynamicListFragmentOpenGalleryPermissionRequest(target: CommunityDynamicListFragment, images: ArrayList<String>, position: Int) : GrantableRequest {
  private val weakTarget: WeakReference<CommunityDynamicListFragment> = WeakReference(target)
private val images:ArrayList<String> = images
private val position:Int = position
  
  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY)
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
