/*
 * Plugs Glide into the banner library: every slide path, of any type, loads through GlideApp into
 * its view.
 */
package com.melvimex.mall.utils

import android.content.Context
import android.widget.ImageView

import com.melvimex.base.image.GlideApp
import com.youth.banner.loader.ImageLoader

class GlideLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        GlideApp.with(context)
            .load(path)
            .into(imageView)
    }
}
