/*
 * Represents a money transfer as a custom attachment of type 11, holding content text, a transfer
 * id, the amount as a string, an int status and a target account. packData writes these to JSON
 * and parseData reads them back under the same keys. getDesc builds a "[转账]" summary from the
 * status, and from whether a given account matches NimUIKit.getAccount(), which decides if the
 * text is worded for the sender or the other side.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;

public class TransferAttachment extends CustomAttachment {

    private static final String KEY_ID = "transferId";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_MONEY = "transferMoney";
    public static final String KEY_STATE = "status";
    private static final String KEY_TARGET = "targetAccount";

    private String content;

    private String transferId;

    private String money;

    private int state;

    private String targetAccount;

    public TransferAttachment() {
        super(11);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.content = data.getString(KEY_CONTENT);
        this.transferId = data.getString(KEY_ID);
        this.money = data.getString(KEY_MONEY);
        // The status comes in as an Integer and is unboxed into the int field.
        this.state = data.getInteger(KEY_STATE);
        this.targetAccount = data.getString(KEY_TARGET);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_CONTENT, content);
        data.put(KEY_ID, transferId);
        data.put(KEY_MONEY, money);
        data.put(KEY_STATE, state);
        data.put(KEY_TARGET, targetAccount);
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

    public String getTargetAccount() {
        return targetAccount;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }

    /**
     * Only state 0 can keep the stored content, and then only when it is non-empty; every other
     * case picks fixed text by comparing account with the logged-in account. Example: state 1 with
     * the current account gives "[转账]你已确认收款"; state 2 with another account gives "[转账]钱已被对方退还".
     */
    public String getDesc(String account) {
        String c = content;
        // State 0 is the pending case, where a fallback replaces content only when it is null or
        // empty.
        if (state == 0) {
            if (c == null || c.isEmpty()) {
                if (account.equals(NimUIKit.getAccount())) {
                    c = "待对方收款";
                } else {
                    c = "请你确认收款";
                }
            }
        } else {
            if (account.equals(NimUIKit.getAccount())) {
                // Any non-zero state other than 1, such as 2 or -1, gets the returned-money
                // wording, and content is ignored.
                c = state == 1 ? "你已确认收款" : "你已将钱退还";
            } else {
                c = state == 1 ? "对方已确认收款" : "钱已被对方退还";
            }
        }
        return "[转账]" + c;
    }
}
