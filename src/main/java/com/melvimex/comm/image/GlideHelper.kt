/*
 * Loads any image source Glide accepts into an ImageView through the app's GlideApp. The methods
 * differ only in the fallback drawable shown while loading and on failure, and showUri sets none.
 */
package com.melvimex.comm.image

import android.content.Context
import android.widget.ImageView

import com.melvimex.base.image.GlideApp
import com.melvimex.comm.R

object GlideHelper {
    fun showUri(context: Context, image: ImageView, any:Any?){
        GlideApp.with(context).load(any).into(image)
    }
    fun showPic(context: Context, image: ImageView, any:Any?){
        GlideApp.with(context).load(any).placeholder(R.mipmap.ic_image_default).error(R.mipmap.ic_image_default).into(image)
    }
    fun showUserAvatar(context: Context, image: ImageView, any:Any){
        GlideApp.with(context).load(any).placeholder(R.mipmap.nim_avatar_default).error(R.mipmap.nim_avatar_default).into(image)
    }
    fun showTeamAvatar(context: Context, image: ImageView?, any: Any?) {
        // A null view makes this a no-op instead of starting a request.
        image ?: return
        GlideApp.with(context).load(any).placeholder(R.mipmap.nim_team_avatar_default).error(R.mipmap.nim_team_avatar_default).into(image)
    }
}
