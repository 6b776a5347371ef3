/*
 * Carries a group id and an action code as a GroupShopping attachment (code 13), parsed and packed
 * under the keys groupId and action.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 群拼团的拼团状态
 */
public class GroupShoppingAttachment extends CustomAttachment {

    private static final String KEY_ID = "groupId";

    //拼团状态
    public static final String KEY_STATE = "action";

    private long groupId;
    private int action;

    public GroupShoppingAttachment() {
        super(CustomAttachmentType.GroupShopping);
    }


    @Override
    protected void parseData(JSONObject data) {
        // getLong and getInteger return boxed values, so a missing groupId or action key throws on
        // unboxing instead of defaulting to 0.
        groupId = data.getLong(KEY_ID);
        action = data.getInteger(KEY_STATE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_ID, groupId);
        data.put(KEY_STATE, action);
        return data;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
