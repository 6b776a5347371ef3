/*
 * Single-method contract: given a message, return its current on-screen image view so the viewer
 * can animate from it.
 */
package com.netease.nim.uikit.business.image;

import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Gives the chat's view that shows an image message (the viewer's zoom source), or null.
 */
public interface OnImageUpdateCallback {
    ImageView onImageUpdated(IMMessage message);
}
