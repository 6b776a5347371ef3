package com.netease.nim.uikit.business.image;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

/**
 * Results of an ImageSource.
 */
public interface ImageLoadCallback {
    /** The first page; index: where the anchor is in it. */
    void onImageLoadFirst(int index, List<IMMessage> imageList);

    void onImageCallback(QueryDirectionEnum direction, List<IMMessage> messages);

    void loadFailed(String msg);

    void noMore(QueryDirectionEnum direction, String msg);
}
