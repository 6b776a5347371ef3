/*
 * Post-picture viewer that adds QR reading to every page. builder fills the base state and stores
 * the callback. The base adapter calls bindPage for each page it builds; the override loads the
 * image, then hooks a long press that decodes the page's current drawable with ZXing. A picture
 * with no readable code gives a toast, and a decoded text goes to the callback with the page
 * index.
 */
package com.netease.nim.uikit.business.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

/**
 * Image viewer of a post's pictures: a long press reads a QR code in the picture and gives its
 * text to the callback.
 */
public class ImageViewerPopupViewQR extends MyImageViewerPopupview {

    public interface OnLongClickCallback {
        void onLongClick(int position, String msg);
    }

    /**
     * May be null; a decoded code is then dropped without any message.
     */
    private OnLongClickCallback longClickCallback;

    public ImageViewerPopupViewQR(Context context) {
        super(context);
    }

    public BasePopupView builder(ImageView srcView, int position, List<String> urls, OnSrcViewUpdateListener listener,
                                 OnLongClickCallback longClickCallback, XPopupImageLoader imageLoader) {
        setup(srcView, position, urls, listener);
        this.longClickCallback = longClickCallback;
        setXPopupImageLoader(imageLoader);
        return this;
    }

    @Override
    protected void bindPage(ImageView image, int pos) {
        super.bindPage(image, pos);
        // Reads the drawable at press time, so a page whose image has not loaded yet finds no
        // bitmap and reports no code.
        image.setOnLongClickListener(v -> {
            String text = decode(image.getDrawable());
            if (text == null) {
                Toast.makeText(getContext(), "未识别到二维码", Toast.LENGTH_SHORT).show();
            } else if (longClickCallback != null) {
                longClickCallback.onLongClick(pos, text);
            }
            // Returning true consumes the long press, so no other long-click handling follows.
            return true;
        });
    }

    /** The text of the QR code in the picture, or null. */
    private static String decode(Drawable drawable) {
        // Only a bitmap-backed drawable can be read; any other drawable, or one with no bitmap
        // yet, gives null.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One ARGB int per pixel, row by row with stride w, which is the layout RGBLuminanceSource
        // takes.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            // Any failure, including no code found in the picture, ends here as null.
            return null;
        }
    }
}
