/*
 * Loads each banner image through GlideApp with the default image as placeholder and corners
 * rounded by 8 pixels. Unlike GlideHelper.showPic, it sets no error drawable.
 */
package com.melvimex.comm.image

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.melvimex.base.image.GlideApp
import com.melvimex.comm.R
import com.youth.banner.loader.ImageLoader

public class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        GlideApp.with(context).load(path).placeholder(R.mipmap.ic_image_default).apply(RequestOptions.bitmapTransform(RoundedCorners(8))).into(imageView)
    }
}
