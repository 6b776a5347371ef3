package com.netease.nim.uikit.business.image;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

/**
 * Pages of a chat's image messages around an anchor message.
 */
public interface ImageSource {
    void fetchImages(IMMessage anchor, QueryDirectionEnum direction, int limit, ImageLoadCallback callback);

    /** The first page: newer and older images around the anchor, with the anchor between them. */
    void fetchImagesFirst(IMMessage anchor, int limit, ImageLoadCallback callback);
}
