/*
 * Loads an image URL into an ImageView through the app's generated Glide API, center-cropping it
 * to fill the view.
 */
package com.melvimex.mall.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.melvimex.base.image.GlideApp;

public class GildeHelper {

    public static void setImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop();
        GlideApp.with(context).load(url).apply(options).into(imageView);
    }
}
