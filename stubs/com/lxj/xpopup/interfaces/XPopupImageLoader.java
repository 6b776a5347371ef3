// Stand-in for XPopup 2.x (com.lxj.xpopup.interfaces.XPopupImageLoader): the app's image loading for the image
// viewer (loadImage) and for saving to the album (getImageFile).
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    File getImageFile(Context context, Object uri);
}
