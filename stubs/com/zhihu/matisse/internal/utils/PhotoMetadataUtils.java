// Stand-in for Matisse (com.zhihu.android:matisse), not served: image size helpers.
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class PhotoMetadataUtils {
    private PhotoMetadataUtils() {
    }

    /** Width and height of the image at uri, read from its header; 0,0 when it can't be read. */
    public static Point getBitmapBound(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return new Point(0, 0);
        }
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** Bytes as megabytes with one decimal, e.g. 5242880 gives 5.0. */
    public static float getSizeInMB(int sizeInBytes) {
        // Takes an int where Matisse takes a long, so sizes past about 2 GB don't fit.
        return Float.parseFloat(String.format(Locale.US, "%.1f", sizeInBytes / 1024f / 1024f));
    }
}
