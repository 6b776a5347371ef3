/*
 * Pass-through payload: whatever JSON object parseData receives is held and handed back unchanged
 * by packData.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * A payload of a type the app does not show specially: its data is kept as received and sent on
 * unchanged.
 */
public class DefaultCustomAttachment extends CustomAttachment {

    /**
     * Starts empty, so a payload that was never parsed packs as an empty object.
     */
    private JSONObject data = new JSONObject();

    public DefaultCustomAttachment() {
        // Type 0 when no type is given.
        super(0);
    }

    DefaultCustomAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected JSONObject packData() {
        return data;
    }
}
