/*
 * Pass-through payload of the SnapChat type, filled from the JSON given to its constructor; a null
 * argument leaves it empty.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 阅后即焚: its data is kept as received and sent on unchanged.
 */
public class SnapChatAttachment extends DefaultCustomAttachment {

    public SnapChatAttachment(JSONObject data) {
        super(CustomAttachmentType.SnapChat);
        fromJson(data);
    }
}
