/*
 * A variant of the viewer loader for local files, where saving only needs the existing file.
 */
package com.melvimex.base.image

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

/**
 * XPopup image loader for images already on this device: `uri` is a file path (or File).
 */
class XpopImageLoaderLocalImpl : XPopupImageLoader {

    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        GlideApp.with(imageView).load(toFile(uri)).into(imageView)
    }

    override fun getImageFile(context: Context, uri: Any): File? = toFile(uri).takeIf { it.exists() }

    /**
     * A File passes through unchanged. Anything else, such as a String path, is read as a path via
     * toString.
     */
    private fun toFile(uri: Any): File = uri as? File ?: File(uri.toString())
}
