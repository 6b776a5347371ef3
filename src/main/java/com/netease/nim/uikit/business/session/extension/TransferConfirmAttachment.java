/*
 * Carries a transfer confirmation as a custom attachment of type 9999 with content, transfer id,
 * amount string and int state, written to JSON by packData and read back by parseData.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class TransferConfirmAttachment extends CustomAttachment {

    private static final String KEY_ID = "transferId";
    private static final String KEY_CONTENT = "content";
    /**
     * These keys differ from TransferAttachment's ("money" and "state" rather than "transferMoney"
     * and "status"), so JSON from one class does not fill the other's amount or state.
     */
    private static final String KEY_MONEY = "money";
    public static final String KEY_STATE = "state";

    private String content;

    private String transferId;

    private String money;

    private int state;

    public TransferConfirmAttachment() {
        super(9999);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.content = data.getString(KEY_CONTENT);
        this.transferId = data.getString(KEY_ID);
        this.money = data.getString(KEY_MONEY);
        // getIntValue yields 0 when "state" is absent or null, so a missing state reads as 0
        // rather than failing.
        this.state = data.getIntValue(KEY_STATE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_CONTENT, content);
        data.put(KEY_ID, transferId);
        data.put(KEY_MONEY, money);
        data.put(KEY_STATE, state);
        return data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
