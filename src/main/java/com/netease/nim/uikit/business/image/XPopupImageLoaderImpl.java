/*
 * Adapts the XPopup image viewer's loader interface to Glide, so the viewer can show either plain
 * image sources or chat messages. Both interface methods take an Object that may be an IMMessage.
 * loadImage hands it to loadDefault, which loads the image attachment's local file when it has a
 * path and otherwise loads the remote URL with the local thumbnail as placeholder. getImageFile
 * downloads the message's remote URL, or the object itself, to a file synchronously.
 */
package com.netease.nim.uikit.business.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class XPopupImageLoaderImpl implements XPopupImageLoader {

    static RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.nim_image_default);

    static RequestOptions optionsLocal = new RequestOptions();

    @Override
    public void loadImage(int position, Object url, ImageView imageView) {
        loadDefault(position, url, imageView);
    }

    @Override
    public File getImageFile(Context context, Object uri) {
        try {
            // submit().get() blocks the calling thread until the download finishes; any exception,
            // including an interrupted wait or a failed load, is printed and null is returned.
            return Glide.with(context.getApplicationContext())
                    .downloadOnly()
                    .load(uri instanceof IMMessage ? getMessageUrl(uri) : uri)
                    .submit().get();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private void loadDefault(int position, Object uri, ImageView imageView){
        // Messages whose attachment is not an ImageAttachment load nothing, so the view keeps
        // whatever it showed before.
        if(uri instanceof IMMessage){
            IMMessage imMessage = (IMMessage) uri;
            MsgAttachment attachment = imMessage.getAttachment();
            if (attachment instanceof ImageAttachment) {
                final ImageAttachment imageAttachment = (ImageAttachment) attachment;
                final String path = imageAttachment.getPath();
                if(path != null){
                    final File image = new File(path);
                    // A path whose file no longer exists also loads nothing; the remote URL is
                    // only tried when the path is null.
                    if (image.exists()) {
                        Glide.with(imageView.getContext().getApplicationContext())
                                .load(image)
                                .into(imageView);
                    }
                }else {
                    // Not downloaded yet: show the local thumbnail as placeholder while loading the remote image
                    final String thumbPath = imageAttachment.getThumbPath();
                    final File thumb = thumbPath != null ? new File(thumbPath) : null;

                    // A thumbnail file that exists becomes the placeholder drawable; a missing
                    // thumbnail path or file falls back to the default drawable resource.
                    RequestOptions options = thumb != null && thumb.exists() ? new RequestOptions().placeholder(Drawable.createFromPath(thumbPath)) : new RequestOptions().placeholder(R.drawable.nim_image_default);

                    Glide.with(imageView.getContext().getApplicationContext())
                            .load(imageAttachment.getUrl())
                            .apply(options)
                            .into(imageView);
                }
            }
        }else {
            // Any other object goes straight to Glide unchanged.
            Glide.with(imageView.getContext().getApplicationContext())
                    .load(uri)
                    .into(imageView);
        }
    }

    /**
     * Gives getImageFile the attachment's remote URL for an image message, or an empty string for
     * anything else.
     */
    private String getMessageUrl(Object uri){
        if(uri instanceof IMMessage){
            IMMessage imMessage = (IMMessage) uri;
            MsgAttachment attachment = imMessage.getAttachment();
            if (attachment instanceof ImageAttachment) {
                return ((ImageAttachment) attachment).getUrl();
            }
        }
        return "";
    }
}
