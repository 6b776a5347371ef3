/*
 * Contract for opening the full-screen viewer from a shown image view, its anchor message and a
 * position.
 */
package com.netease.nim.uikit.business.image;

import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Full-screen viewer of a chat's images, opened from one of them.
 */
public interface ImageViewer {
    void show(ImageView srcView, IMMessage anchor, int pos);
}
