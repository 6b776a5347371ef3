/*
 * Adapts Matisse's picker to Glide, giving the grid and the preview their own request shapes.
 */
package com.melvimex.base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.melvimex.base.image.GlideApp
import com.zhihu.matisse.engine.ImageEngine

/**
 * Matisse's picture loading done by Glide: thumbnails in the grid, full images in the preview.
 */
class MatisseGlideImageEngine : ImageEngine {

    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        // asBitmap shows a static first frame even for GIFs. The square override plus centerCrop
        // fills each grid cell at resize pixels.
        GlideApp.with(context).asBitmap().load(uri).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView)
    }

    override fun loadGifThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        loadThumbnail(context, resize, placeholder, imageView, uri)
    }

    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        // fitCenter keeps the whole picture within resizeX by resizeY, and high priority puts the
        // preview ahead of queued thumbnails.
        GlideApp.with(context).load(uri).override(resizeX, resizeY).priority(Priority.HIGH).fitCenter().into(imageView)
    }

    override fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        GlideApp.with(context).asGif().load(uri).override(resizeX, resizeY).priority(Priority.HIGH).fitCenter().into(imageView)
    }

    /**
     * True lets Matisse route GIFs to loadGifImage, which plays them through asGif.
     */
    override fun supportAnimatedGif(): Boolean = true
}
