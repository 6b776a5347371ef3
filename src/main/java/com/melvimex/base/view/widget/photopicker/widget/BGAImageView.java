/*
 * An AppCompatImageView that fills its bounds by centre-cropping, and declares a callback for
 * handing decoded QR text to a screen.
 */
package com.melvimex.base.view.widget.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One picture cell of the photo grids. A screen that reads QR codes out of the pictures it shows
 * gets the decoded text through {@link OnQRCodeCallback}.
 */
public class BGAImageView extends AppCompatImageView {

    public interface OnQRCodeCallback {
        void onRQCode(String result);
    }

    public BGAImageView(Context context) {
        this(context, null);
    }

    public BGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the superclass has applied the XML attributes, so it overrides any scaleType
        // set in layout.
        setScaleType(ScaleType.CENTER_CROP);
    }
}
