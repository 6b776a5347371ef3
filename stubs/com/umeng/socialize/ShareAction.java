// Stand-in for Umeng U-Share (com.umeng.socialize, not served): a share is handed to WeChat through the served
// WeChat OpenSDK (SendMessageToWX with the app id from PlatformConfig); without WeChat on the phone it goes nowhere.
package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        WXMediaMessage message = new WXMediaMessage();
        if (web != null) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = web.getUrl();
            message.mediaObject = page;
            message.title = web.getTitle();
            message.description = web.getDescription();
            setThumb(message, web.getThumb());
        } else if (image != null) {
            Bitmap bitmap = image.getBitmap();
            if (bitmap != null && image.getCompressStyle() == UMImage.CompressStyle.SCALE) {
                float scale = Math.min(1f, 1080f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            // An image made from a URL has no bitmap here, so an empty WXImageObject goes out;
            // real U-Share fetches URL images before sharing.
            message.mediaObject = bitmap != null ? new WXImageObject(bitmap) : new WXImageObject();
            setThumb(message, image.getThumb());
        } else {
            message.mediaObject = new WXTextObject(text);
            message.description = text;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, PlatformConfig.weixinAppId);
        api.registerApp(PlatformConfig.weixinAppId);
        // Sends without checking that WeChat is installed and reports no outcome, whereas real
        // ShareAction reports through its share listener.
        api.sendReq(req);
    }

    private static void setThumb(WXMediaMessage message, UMImage thumb) {
        if (thumb != null && thumb.getBitmap() != null) {
            Bitmap b = thumb.getBitmap();
            float scale = Math.min(1f, 150f / Math.max(b.getWidth(), b.getHeight()));
            message.setThumbImage(Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)),
                    Math.max(1, (int) (b.getHeight() * scale)), true));
        }
    }
}
