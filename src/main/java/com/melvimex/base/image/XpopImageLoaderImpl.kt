/*
 * Bridges XPopup's viewer to Glide, so remote and local sources share Glide's loading and disk
 * cache.
 */
package com.melvimex.base.image

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

/**
 * Loads the big images of XPopup's image viewer with Glide (URLs, URIs, files, resources), and
 * gets their file from Glide's cache for saving.
 */
class XpopImageLoaderImpl : XPopupImageLoader {

    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        GlideApp.with(imageView).load(uri).into(imageView)
    }

    override fun getImageFile(context: Context, uri: Any): File? =
        try {
            // Blocks the calling thread until Glide has the file. Any failure or interruption
            // yields null instead of throwing.
            GlideApp.with(context).downloadOnly().load(uri).submit().get()
        } catch (e: Exception) {
            null
        }
}
