// Stand-in for the NetEase NIM UI kit's ScreenUtil.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /** Screen width and height in pixels. */
    public static int screenWidth = metrics.widthPixels;
    public static int screenHeight = metrics.heightPixels;

    private ScreenUtil() {
    }

    public static int dip2px(float dip) {
        return (int) (dip * metrics.density + 0.5f);
    }

    /** Width of the kit's centred dialogs: 85% of the narrower screen side. */
    public static int getDialogWidth() {
        return (int) (Math.min(screenWidth, screenHeight) * 0.85f);
    }
}
