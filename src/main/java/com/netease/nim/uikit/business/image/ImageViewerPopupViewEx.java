/*
 * Chat image viewer whose image list can be replaced while it is open. builder fills the base
 * viewer's shared state and its loader, then returns the popup ready to show. Each update replaces
 * the list and repaints; when images are put in front, the current index is shifted by their
 * number so the same picture stays on screen.
 */
package com.netease.nim.uikit.business.image;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

/**
 * The chat's image viewer: its list grows while the user swipes (older images before, newer
 * after).
 */
public class ImageViewerPopupViewEx extends MyImageViewerPopupview {

    public ImageViewerPopupViewEx(Context context) {
        super(context);
    }

    public BasePopupView builder(ImageView srcView, int position, List<Object> urls,
                                 OnSrcViewUpdateListener listener, XPopupImageLoader imageLoader) {
        setup(srcView, position, urls, listener);
        setXPopupImageLoader(imageLoader);
        return this;
    }

    /** size images were put before the current list: the shown image stays the same. */
    public void update(int size, List<Object> urls) {
        // Example: on image 3, five older images put before it make it index 8, and refresh then
        // moves the pager there.
        position += size;
        update(urls);
    }

    public void update(List<Object> urls) {
        // Refills the shared list in place, because the pager's adapter reads this same list
        // object.
        this.urls.clear();
        this.urls.addAll(urls);
        refresh();
    }

    /** The viewer starts no activity, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
