/*
 * Red-packet card payload of three strings. parseData and packData use the same three keys, so a
 * card packed on one side parses back to the same values on the other.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Red-packet card payload (type 5): the packet id the server gave, its greeting and its title.
 */
public class RedPacketAttachment extends CustomAttachment {

    private static final String KEY_ID = "redPacketId";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TITLE = "title";

    private String rpId;
    private String rpContent;
    private String rpTitle;

    public RedPacketAttachment() {
        super(CustomAttachmentType.RedPacket);
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getString gives null for a missing key, so an incomplete payload leaves those
        // fields null rather than failing.
        rpId = data.getString(KEY_ID);
        rpContent = data.getString(KEY_CONTENT);
        rpTitle = data.getString(KEY_TITLE);
    }

    @Override
    protected JSONObject packData() {
        // A fresh object is built on each call from the current field values.
        JSONObject data = new JSONObject();
        data.put(KEY_ID, rpId);
        data.put(KEY_CONTENT, rpContent);
        data.put(KEY_TITLE, rpTitle);
        return data;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getRpContent() {
        return rpContent;
    }

    public void setRpContent(String rpContent) {
        this.rpContent = rpContent;
    }

    public String getRpTitle() {
        return rpTitle;
    }

    public void setRpTitle(String rpTitle) {
        this.rpTitle = rpTitle;
    }
}
