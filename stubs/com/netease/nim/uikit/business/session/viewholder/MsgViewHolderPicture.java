// Stand-in for the NetEase NIM UI kit's picture and video view holders: the row shows the image, or the video's
// thumbnail with a play mark (the local file, else the cloud's url). A tap on an image opens the app's
// IMImageViewerImpl over the chat's images; a tap on a video opens the app's player (IMKitRouter.ACTIVITY_PLAY_VIDEO)
// with the message as its "message" extra.
package com.netease.nim.uikit.business.session.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.melvimex.comm.arouter.IMKitRouter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.image.impl.IMImageViewerImpl;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import java.io.File;

/**
 * This one stub holder shows both pictures and videos, choosing by the attachment type; the kit
 * itself shows videos in a separate video view holder.
 */
public class MsgViewHolderPicture extends MsgViewHolderBase {
    private ImageView thumb;
    private View play;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumb = findViewById(R.id.nim_message_item_thumb);
        play = findViewById(R.id.nim_message_item_play);
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    private boolean isVideo() {
        return message.getAttachment() instanceof VideoAttachment;
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        String source = path != null && new File(path).isFile() ? path
                : isVideo() ? ((VideoAttachment) attachment).getThumbUrl() : attachment.getUrl();
        play.setVisibility(isVideo() ? View.VISIBLE : View.GONE);
        Glide.with(context).load(source).placeholder(R.drawable.nim_image_default).into(thumb);
    }

    @Override
    protected void onItemClick() {
        if (isVideo()) {
            ARouter.getInstance().build(IMKitRouter.ACTIVITY_PLAY_VIDEO).withSerializable("message", message).navigation(context);
        } else {
            IMImageViewerImpl.builder(context).show(thumb, message, getAdapter().getData().indexOf(message));
        }
    }
}
